// Stand-in for Xaero's minimap MinimapProcessor: owns the tracked-player manager and draws the minimap frame with
// the tracked players' markers.
package xaero.common.minimap;

import net.minecraft.client.gui.GuiGraphics;

import xaero.common.graphics.CustomVertexConsumers;
import xaero.hud.minimap.module.MinimapSession;
import xaero.hud.minimap.player.tracker.PlayerTrackerMinimapElementRenderer;
import xaero.hud.minimap.player.tracker.synced.ClientSyncedTrackedPlayerManager;

public class MinimapProcessor {
    private final ClientSyncedTrackedPlayerManager manager = new ClientSyncedTrackedPlayerManager();
    private final MinimapSession session = new MinimapSession();
    private final PlayerTrackerMinimapElementRenderer trackerRenderer = new PlayerTrackerMinimapElementRenderer();

    public ClientSyncedTrackedPlayerManager getSyncedTrackedPlayerManager() {
        return manager;
    }

    public MinimapSession getSession() {
        return session;
    }

    public PlayerTrackerMinimapElementRenderer getTrackerRenderer() {
        return trackerRenderer;
    }

    public void onRender(GuiGraphics graphics, int x, int y, int width, int height, double screenScale, int bufferSize, int size, float partialTicks,
                         CustomVertexConsumers consumers) {
        // This only records a line of text for the frame, where Xaero's minimap draws the map
        // itself.
        graphics.drawn.add(String.format("minimap at %d,%d size %dx%d", x, y, width, height));
        trackerRenderer.render(PlayerTrackerMinimapElementRenderer.Location.IN_MINIMAP, graphics, manager, x + width / 2, y + height / 2, 1.0);
    }
}
