// Host console: what the game does with Xaero's mods each frame (the minimap on the HUD, markers in the world, the
// world map screen), kept apart so the console runs without them.
package host;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import xaero.common.XaeroMinimapSession;
import xaero.common.minimap.MinimapProcessor;
import xaero.common.server.radar.tracker.SyncedTrackedPlayer;
import xaero.hud.minimap.module.MinimapRenderer;
import xaero.hud.minimap.player.tracker.PlayerTrackerMinimapElementRenderer;
import xaero.hud.render.module.ModuleRenderContext;
import xaero.map.gui.GuiMap;

final class XaeroHud {
    private XaeroHud() {
    }

    static void render(GuiGraphics graphics) {
        XaeroMinimapSession session = XaeroMinimapSession.getCurrentSession();
        if (session == null) {
            return;
        }
        MinimapProcessor processor = session.getMinimapProcessor();
        // The partial tick is always 0.0 in this stub, where the game passes the fraction of a
        // tick elapsed in the current frame.
        new MinimapRenderer().render(processor.getSession(), new ModuleRenderContext(), graphics, 0.0F);
        processor.getTrackerRenderer().render(PlayerTrackerMinimapElementRenderer.Location.IN_WORLD, graphics, processor.getSyncedTrackedPlayerManager(),
            Minecraft.getInstance().getWindow().getGuiScaledWidth() / 2, Minecraft.getInstance().getWindow().getGuiScaledHeight() / 2, 1.0);
    }

    static Screen openWorldMap(Minecraft client) {
        client.setScreen(new GuiMap());
        return client.screen;
    }

    static String tracked(MinecraftServer server) {
        XaeroMinimapSession session = XaeroMinimapSession.getCurrentSession();
        StringBuilder out = new StringBuilder("\nxaero tracked players:");
        if (session != null) {
            for (SyncedTrackedPlayer player : session.getMinimapProcessor().getSyncedTrackedPlayerManager().getPlayers()) {
                ServerPlayer online = server.getPlayerList().getPlayer(player.getId());
                out.append(String.format("%n  %s %s %.1f %.1f %.1f", online == null ? player.getId() : online.getScoreboardName(), player.getDimension().location(),
                    player.getX(), player.getY(), player.getZ()));
            }
        }
        return out.toString();
    }
}
