// Host console: the NeoForge loader's part. Constructs XaerosPlayerPosition(IEventBus), registers the
// @EventBusSubscriber classes on the bus each names, and posts NeoForge's events.
package host;

import com.qualaza.xaerosplayerposition.client.data.PlayerPositionStore;
import com.qualaza.xaerosplayerposition.client.data.TrackedPlayer;

import java.util.Comparator;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

final class NeoForgeLoader extends Loader {
    private static final String MOD_PACKAGE = "com.qualaza.xaerosplayerposition";

    @Override
    public void start(MinecraftServer server) {
        IEventBus modBus = new IEventBus(true);
        try {
            for (Class<?> mod : annotated(MOD_PACKAGE, Mod.class)) {
                mod.getConstructor(IEventBus.class).newInstance(modBus);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Class<?> subscriber : annotated(MOD_PACKAGE, EventBusSubscriber.class)) {
            EventBusSubscriber info = subscriber.getAnnotation(EventBusSubscriber.class);
            if (Set.of(info.value()).contains(Dist.CLIENT)) {
                (info.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(subscriber);
            }
        }
        modBus.post(new RegisterKeyMappingsEvent(keys));
        modBus.post(new RegisterPayloadHandlersEvent());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
    }

    @Override
    public Set<String> channels() {
        return PayloadRegistrar.REGISTERED.keySet();
    }

    @Override
    public void serverTick(MinecraftServer server) {
        // Only Post is sent, so subscribers to ServerTickEvent.Pre never run here, unlike
        // NeoForge, which posts Pre before each server tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
    }

    @Override
    public void clientTick() {
        // Only Post is sent; NeoForge also posts ClientTickEvent.Pre at the start of each client
        // tick, which never fires here.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * Posts nothing, unlike NeoForge, which posts PlayerEvent.PlayerLoggedInEvent on its game bus,
     * and likewise the logged-out event in the next method.
     */
    @Override
    public void loggedIn(ServerPlayer player) {
    }

    @Override
    public void loggedOut(ServerPlayer player) {
    }

    @Override
    public void clientLoggingOut() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
    }

    /**
     * Posts nothing, so ScreenEvent.Render.Post subscribers never run here, though NeoForge posts
     * that event after a screen renders.
     */
    @Override
    public void screenRendered(Screen screen, GuiGraphics graphics) {
    }

    @Override
    public void guiRendered(GuiGraphics graphics) {
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
    }

    @Override
    public void serverStopped() {
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }

    @Override
    public String store() {
        StringBuilder out = new StringBuilder("store: fresh server data " + PlayerPositionStore.hasFreshServerData() + "\n");
        PlayerPositionStore.getPlayersForRender().stream().sorted(Comparator.comparing(TrackedPlayer::name))
            .forEach(p -> out.append(String.format("  %s %s %s %.1f %.1f %.1f yaw %.1f%n", p.name(), p.uuid(), p.dimensionId(), p.x(), p.y(), p.z(), p.yaw())));
        return out.append("known names: ").append(PlayerPositionStore.getKnownPlayerNames(Minecraft.getInstance())).toString();
    }
}
