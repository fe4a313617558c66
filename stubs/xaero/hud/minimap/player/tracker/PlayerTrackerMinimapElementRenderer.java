// Stand-in for Xaero's minimap PlayerTrackerMinimapElementRenderer: decides where tracked-player markers render,
// and draws those of the local player's dimension at a location.
package xaero.hud.minimap.player.tracker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.AbstractClientPlayer;

import xaero.common.server.radar.tracker.SyncedTrackedPlayer;
import xaero.hud.minimap.player.tracker.synced.ClientSyncedTrackedPlayerManager;

public class PlayerTrackerMinimapElementRenderer {
    /** The minimap option "display tracked players"; off unless a player turns it on. */
    public static boolean enabled;

    public boolean shouldRender(Location location) {
        return enabled;
    }

    /** Draws a marker for each tracked player in the local player's dimension, offset from (centreX, centreY) by blocks times zoom. */
    public void render(Location location, GuiGraphics graphics, ClientSyncedTrackedPlayerManager manager, int centreX, int centreY, double zoom) {
        AbstractClientPlayer local = Minecraft.getInstance().player;
        if (!shouldRender(location)) {
            return;
        }
        for (SyncedTrackedPlayer player : manager.getPlayers()) {
            if (player.getDimension().equals(local.level().dimension())) {
                graphics.drawn.add(String.format("tracked player %s marker %s at %d,%d", player.getId(), location,
                    centreX + (int) Math.round((player.getX() - local.getX()) * zoom), centreY + (int) Math.round((player.getZ() - local.getZ()) * zoom)));
            }
        }
    }

    public enum Location {
        IN_MINIMAP, OVER_MINIMAP, IN_WORLD, WORLD_MAP
    }
}
