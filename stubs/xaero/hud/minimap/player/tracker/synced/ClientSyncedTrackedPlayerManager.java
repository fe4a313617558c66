// Stand-in for Xaero's minimap ClientSyncedTrackedPlayerManager: the tracked players the minimap and its radar show.
package xaero.hud.minimap.player.tracker.synced;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.common.server.radar.tracker.SyncedTrackedPlayer;

public class ClientSyncedTrackedPlayerManager {
    private final Map<UUID, SyncedTrackedPlayer> players = new LinkedHashMap<>();

    public void update(UUID id, double x, double y, double z, ResourceKey<Level> dimension) {
        players.put(id, new SyncedTrackedPlayer(id, x, y, z, dimension));
    }

    public void remove(UUID id) {
        players.remove(id);
    }

    public void reset() {
        players.clear();
    }

    public Iterable<SyncedTrackedPlayer> getPlayers() {
        return players.values();
    }
}
