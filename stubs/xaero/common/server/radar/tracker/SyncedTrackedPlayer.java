// Stand-in for Xaero's minimap SyncedTrackedPlayer: one tracked player's id, position and dimension.
package xaero.common.server.radar.tracker;

import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record SyncedTrackedPlayer(UUID getId, double getX, double getY, double getZ, ResourceKey<Level> getDimension) {
}
