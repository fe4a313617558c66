/*
 * Connects the client side to NeoForge's event buses. On the mod bus it loads the filter config
 * and registers the P key binding. On the game bus it runs the per-tick refresh, the HUD overlay
 * and logout cleanup. Each client tick updates the local player snapshot first and then syncs the
 * tracked players through the tab bridge, so the sync always runs after that tick's snapshot
 * update. Logging out clears the bridge, the store and the frame holder, so no cached players
 * carry over to the next server.
 */
package com.qualaza.xaerosplayerposition.client;

import com.qualaza.xaerosplayerposition.client.config.PlayerFilterConfig;
import com.qualaza.xaerosplayerposition.client.data.PlayerPositionStore;
import com.qualaza.xaerosplayerposition.client.gui.PlayerFilterScreen;
import com.qualaza.xaerosplayerposition.client.render.XaeroMinimapCenterHeadRenderer;
import com.qualaza.xaerosplayerposition.client.render.XaeroMinimapFrameHolder;
import com.qualaza.xaerosplayerposition.client.render.XaeroMinimapTabBridge;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = XaerosPlayerPositionClient.MOD_ID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class XaerosPlayerPositionClient {
    public static final String MOD_ID = "xaeros_playerposition";
    /**
     * The default binding is P, placed under the mod's own key category; once registered, players
     * can rebind it in the controls menu.
     */
    private static final KeyMapping OPEN_FILTER_SCREEN_KEY = new KeyMapping(
        "key.xaeros-playerposition.open_filter",
        InputConstants.Type.KEYSYM,
        InputConstants.KEY_P,
        "key.category.xaeros-playerposition.keybinds"
    );

    private XaerosPlayerPositionClient() {
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // The config is loaded during this one-time registration event, so the filter settings are
        // read from disk once at startup rather than on each query.
        PlayerFilterConfig.load();
        event.register(OPEN_FILTER_SCREEN_KEY);
    }

    /**
     * This nested class names no bus, so it subscribes to the game event bus, where tick, GUI
     * render and network events are posted.
     */
    @EventBusSubscriber(modid = MOD_ID, value = Dist.CLIENT)
    public static final class GameEvents {
        private GameEvents() {
        }

        @SubscribeEvent
        public static void afterClientTick(ClientTickEvent.Post event) {
            Minecraft minecraft = Minecraft.getInstance();
            PlayerPositionStore.updateLocalSnapshot(minecraft);
            XaeroMinimapTabBridge.syncTrackedPlayers(minecraft);

            // The loop drains every queued press. Each press opens a filter screen whose parent is
            // the screen open at that moment, and closing the filter screen returns there.
            while (OPEN_FILTER_SCREEN_KEY.consumeClick()) {
                minecraft.setScreen(new PlayerFilterScreen(minecraft.screen));
            }
        }

        @SubscribeEvent
        public static void afterGuiRender(RenderGuiEvent.Post event) {
            XaeroMinimapCenterHeadRenderer.renderIfNeeded(event.getGuiGraphics());
        }

        @SubscribeEvent
        public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
            // Clearing all three caches on logout means a reconnect starts with no players left
            // over from the previous session.
            XaeroMinimapTabBridge.clearInjectedPlayers();
            PlayerPositionStore.clear();
            XaeroMinimapFrameHolder.clear();
        }
    }
}
