/*
 * Connects the client side of the mod to the game. On setup it loads the filter config and
 * installs two receiver callbacks on XaerosPlayerPosition, which pass position and seed payloads
 * into PlayerPositionStore. ModEvents handles mod-bus events: setup and registering the filter
 * key. ForgeEvents handles game-bus events: each tick it refreshes the local snapshot and syncs
 * the minimap, and it handles the filter key, draws the overlays and clears the store on logout.
 */
package com.qualaza.playerposition.client;

import com.qualaza.playerposition.XaerosPlayerPosition;
import com.qualaza.playerposition.client.config.PlayerFilterConfig;
import com.qualaza.playerposition.client.data.PlayerPositionStore;
import com.qualaza.playerposition.client.gui.PlayerFilterScreen;
import com.qualaza.playerposition.client.render.XaeroMinimapCenterHeadRenderer;
import com.qualaza.playerposition.client.render.XaeroMinimapTabBridge;
import com.qualaza.playerposition.client.render.XaeroWorldMapOverlayRenderer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

public final class XaerosPlayerPositionClient {
    /**
     * This stays null until registerKeyMappings runs, so onClientTick checks it before use and
     * skips key handling on any tick before registration.
     */
    public static KeyMapping openFilterKey;

    private XaerosPlayerPositionClient() {
    }

    @Mod.EventBusSubscriber(modid = "xaeros_playerposition", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModEvents {
        private ModEvents() {
        }

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // The config is loaded here so that later shouldRender and contains calls see the
            // saved choices instead of the built-in defaults.
            PlayerFilterConfig.load();
            // Each position payload goes to updatePositions, which replaces the whole server set
            // with the payload's entries.
            XaerosPlayerPosition.POSITION_RECEIVER = payload ->
                    PlayerPositionStore.updatePositions(payload.getTick(), payload.getEntries());
            XaerosPlayerPosition.WORLD_SEED_RECEIVER = (tick, seed) ->
                    PlayerPositionStore.updateWorldSeed(tick, seed);
        }

        @SubscribeEvent
        public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
            // -1: no default key bound
            openFilterKey = new KeyMapping(
                    "key.xaeros_playerposition.open_filter",
                    -1,
                    "key.category.xaeros_playerposition.keybinds"
            );
            event.register(openFilterKey);
        }
    }

    @Mod.EventBusSubscriber(modid = "xaeros_playerposition", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static final class ForgeEvents {
        private ForgeEvents() {
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // ClientTickEvent fires in both the START and END phases, so this filter makes the
            // work below run once per tick.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }
            Minecraft client = Minecraft.m_91087_();
            // updateLocalSnapshot does its own throttling to one rebuild every 10 game ticks, so
            // calling it every tick is expected.
            PlayerPositionStore.updateLocalSnapshot(client);
            XaeroMinimapTabBridge.syncTrackedPlayers(client);

            if (openFilterKey != null) {
                // The loop runs while the key call returns true. The instanceof check stops a
                // second filter screen from opening over one already shown, and the current screen
                // is passed to the new screen's constructor.
                while (openFilterKey.m_90859_()) {
                    if (!(client.f_91080_ instanceof PlayerFilterScreen)) {
                        client.m_91152_(new PlayerFilterScreen(client.f_91080_));
                    }
                }
            }
        }

        @SubscribeEvent
        public static void onScreenRender(ScreenEvent.Render.Post event) {
            XaeroWorldMapOverlayRenderer.render(event.getScreen(), event.getGuiGraphics());
        }

        @SubscribeEvent
        public static void onGuiRender(RenderGuiEvent.Post event) {
            XaeroMinimapCenterHeadRenderer.renderIfNeeded(event.getGuiGraphics());
        }

        @SubscribeEvent
        public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            // Clearing here stops the players, seed and freshness timers of one connection from
            // carrying over into the next one.
            PlayerPositionStore.clear();
        }
    }
}
