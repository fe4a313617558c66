// Host console: the Forge loader's part. Constructs XaerosPlayerPosition(), registers the @Mod.EventBusSubscriber
// classes on the Forge or mod bus, and posts Forge's events.
package host;

import com.qualaza.playerposition.client.data.PlayerPositionStore;
import com.qualaza.xaerosplayerposition.client.data.TrackedPlayer;

import java.util.Comparator;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

final class ForgeLoader extends Loader {
    private static final String MOD_PACKAGE = "com.qualaza.playerposition";

    @Override
    public void start(MinecraftServer server) {
        IEventBus modBus = new IEventBus();
        try {
            for (Class<?> mod : annotated(MOD_PACKAGE, Mod.class)) {
                mod.getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Class<?> subscriber : annotated(MOD_PACKAGE, Mod.EventBusSubscriber.class)) {
            Mod.EventBusSubscriber info = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            if (Set.of(info.value()).contains(Dist.CLIENT)) {
                (info.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(subscriber);
            }
        }
        modBus.post(new RegisterKeyMappingsEvent(keys));
        modBus.post(new FMLClientSetupEvent());
        // Commands are registered once, at start, in this stub; Forge posts RegisterCommandsEvent
        // whenever the server builds its command dispatcher, which includes a reload.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
    }

    @Override
    public Set<String> channels() {
        return NetworkRegistry.CHANNELS.stream().filter(SimpleChannel::acceptsPeer).map(c -> c.getName().toString()).collect(Collectors.toSet());
    }

    @Override
    public void serverTick(MinecraftServer server) {
        // Both phases are posted back to back with no server tick work between them, unlike Forge,
        // which posts START before the server's tick and END after it.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
    }

    @Override
    public void clientTick() {
        // As with the server tick, START and END follow each other directly here, whereas Forge
        // posts them before and after the client's tick work.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    @Override
    public void loggedIn(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    @Override
    public void loggedOut(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }

    @Override
    public void clientLoggingOut() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
    }

    @Override
    public void screenRendered(Screen screen, GuiGraphics graphics) {
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics));
    }

    @Override
    public void guiRendered(GuiGraphics graphics) {
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
    }

    @Override
    public void serverStopped() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
    }

    @Override
    public String store() {
        StringBuilder out = new StringBuilder(String.format("store: fresh server data %s, last server tick %d, seed %s%n",
            PlayerPositionStore.hasFreshServerData(), PlayerPositionStore.getLastServerTick(), PlayerPositionStore.getWorldSeedForRender()));
        PlayerPositionStore.getPlayersForRender().stream().sorted(Comparator.comparing(TrackedPlayer::name))
            .forEach(p -> out.append(String.format("  %s %s %s %.1f %.1f %.1f yaw %.1f%n", p.name(), p.uuid(), p.dimensionId(), p.x(), p.y(), p.z(), p.yaw())));
        return out.append("known names: ").append(PlayerPositionStore.getKnownPlayerNames(Minecraft.getInstance())).toString();
    }
}
