/*
 * Keeps two player snapshots under one LOCK: serverPlayers, filled from server payloads, and
 * localPlayers, rebuilt from the client world by the tick handler. It also keeps the world seed
 * the server sends. Each payload replaces the server set, which then counts as fresh for five
 * seconds. The local set is rebuilt at most once per 10 game ticks. Render-side readers get a
 * merged view in which a local entry replaces a server entry with the same UUID. clear resets
 * every field when the client logs out.
 */
package com.qualaza.playerposition.client.data;

import com.qualaza.playerposition.PlayerPositionsPayload;
import com.qualaza.playerposition.WorldSeedPayload;
import com.qualaza.xaerosplayerposition.client.data.TrackedPlayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;

public final class PlayerPositionStore {
    private static final Object LOCK = new Object();
    private static final Map<UUID, TrackedPlayer> localPlayers = new HashMap<>();
    private static final Map<UUID, TrackedPlayer> serverPlayers = new HashMap<>();
    /**
     * This is a boxed Long so that null can mean no seed has arrived since the last clear.
     */
    private static Long serverWorldSeed;
    /**
     * Long.MIN_VALUE here and in lastServerUpdateNanos means no update yet.
     * hasFreshServerDataLocked relies on this value.
     */
    private static long lastLocalUpdateTick = Long.MIN_VALUE;
    private static long lastServerUpdateNanos = Long.MIN_VALUE;
    private static int lastServerTick = -1;

    private PlayerPositionStore() {
    }

    public static void clear() {
        synchronized (LOCK) {
            localPlayers.clear();
            serverPlayers.clear();
            serverWorldSeed = null;
            lastLocalUpdateTick = Long.MIN_VALUE;
            lastServerUpdateNanos = Long.MIN_VALUE;
            lastServerTick = -1;
        }
    }

    public static void updateFromServer(PlayerPositionsPayload payload) {
        if (payload == null) {
            return;
        }
        updatePositions(payload.getTick(), payload.getEntries());
    }

    public static void updateFromServer(int tick, List<PlayerPositionsPayload.Entry> entries) {
        updatePositions(tick, entries);
    }

    public static void updatePositions(int tick, List<PlayerPositionsPayload.Entry> entries) {
        synchronized (LOCK) {
            // The set is cleared first, so a player missing from the latest payload disappears
            // instead of lingering at an old position.
            serverPlayers.clear();
            if (entries != null) {
                for (PlayerPositionsPayload.Entry entry : entries) {
                    if (entry == null) {
                        continue;
                    }
                    // If two entries share a UUID, the later entry overwrites the earlier one.
                    serverPlayers.put(entry.uuid, new TrackedPlayer(
                            entry.uuid,
                            entry.name,
                            entry.dimensionId,
                            entry.x,
                            entry.y,
                            entry.z,
                            entry.yaw
                    ));
                }
            }
            lastServerTick = tick;
            // Freshness is measured with the monotonic nanoTime clock, not with the server tick,
            // so it keeps running even when no payloads arrive.
            lastServerUpdateNanos = System.nanoTime();
        }
    }

    public static void updateWorldSeed(WorldSeedPayload payload) {
        if (payload == null) {
            return;
        }
        updateWorldSeed(payload.getTick(), payload.getSeed());
    }

    public static void updateWorldSeed(int tick, long seed) {
        synchronized (LOCK) {
            serverWorldSeed = seed;
        }
    }

    public static Long getWorldSeedForRender() {
        synchronized (LOCK) {
            return serverWorldSeed;
        }
    }

    public static int getLastServerTick() {
        synchronized (LOCK) {
            return lastServerTick;
        }
    }

    public static void updateLocalSnapshot(Minecraft client) {
        if (client == null) {
            return;
        }
        // Without a world, the snapshot is dropped and the tick marker is reset, so the next world
        // refreshes at its first tick that is a multiple of 10.
        if (client.f_91073_ == null) {
            synchronized (LOCK) {
                localPlayers.clear();
                lastLocalUpdateTick = Long.MIN_VALUE;
            }
            return;
        }

        long tick = client.f_91073_.m_46467_();
        synchronized (LOCK) {
            // Refresh the local snapshot at most once every 10 game ticks
            if (tick == lastLocalUpdateTick || Math.floorMod(tick, 10L) != 0L) {
                return;
            }
            lastLocalUpdateTick = tick;
            localPlayers.clear();
            String dimensionId = client.f_91073_.m_46472_().m_135782_().toString();
            for (AbstractClientPlayer player : client.f_91073_.m_6907_()) {
                if (player == null) {
                    continue;
                }
                // When the profile name is null, the name falls back to the value from m_6302_.
                String name = player.m_36316_().getName();
                localPlayers.put(player.m_20148_(), new TrackedPlayer(
                        player.m_20148_(),
                        name == null ? player.m_6302_() : name,
                        dimensionId,
                        player.m_20185_(),
                        player.m_20186_(),
                        player.m_20189_(),
                        player.m_146908_()
                ));
            }
        }
    }

    public static Collection<TrackedPlayer> getPlayersForRender() {
        Minecraft client = Minecraft.m_91087_();
        UUID localUuid = client != null && client.f_91074_ != null ? client.f_91074_.m_20148_() : null;
        synchronized (LOCK) {
            Map<UUID, TrackedPlayer> merged = new HashMap<>();
            // Server entries are added only while they are fresh, and local entries go in last so
            // they win for a shared UUID. For example, if the server has A and B and the local set
            // has A, the result is local A plus server B. After five seconds without a payload,
            // only local A remains.
            if (hasFreshServerDataLocked()) {
                merged.putAll(serverPlayers);
            } else if (localUuid == null) {
                merged.putAll(localPlayers);
            }
            merged.putAll(localPlayers);
            // List.copyOf returns an unmodifiable snapshot, so callers can iterate over it after
            // the lock is released.
            return List.copyOf(merged.values());
        }
    }

    public static TrackedPlayer get(UUID uuid) {
        if (uuid == null) {
            return null;
        }
        synchronized (LOCK) {
            // The local entry is preferred. A server entry is returned only while the server data
            // is fresh, so a stale position never comes back.
            TrackedPlayer local = localPlayers.get(uuid);
            if (local != null) {
                return local;
            }
            return hasFreshServerDataLocked() ? serverPlayers.get(uuid) : null;
        }
    }

    public static List<String> getKnownPlayerNames(Minecraft client) {
        // The set removes only exact duplicates, so names that differ in case are both kept.
        Set<String> names = new HashSet<>();

        synchronized (LOCK) {
            for (TrackedPlayer tracked : localPlayers.values()) {
                if (!tracked.name().isBlank()) {
                    names.add(tracked.name());
                }
            }
            for (TrackedPlayer tracked : serverPlayers.values()) {
                if (!tracked.name().isBlank()) {
                    names.add(tracked.name());
                }
            }
        }

        // Names from the client's PlayerInfo entries are added outside the lock, so the list can
        // include players with no tracked position.
        if (client != null && client.m_91403_() != null) {
            for (PlayerInfo entry : client.m_91403_().m_105142_()) {
                if (entry != null && entry.m_105312_().getName() != null) {
                    names.add(entry.m_105312_().getName());
                }
            }
        }

        List<String> sorted = new ArrayList<>(names);
        // The sort ignores case first and breaks ties by natural order. For example, ["bob",
        // "Alice", "Bob"] becomes ["Alice", "Bob", "bob"].
        sorted.sort(String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder()));
        return sorted;
    }

    public static boolean hasFreshServerData() {
        synchronized (LOCK) {
            return hasFreshServerDataLocked();
        }
    }

    // Server data counts as fresh for five seconds after the last update
    private static boolean hasFreshServerDataLocked() {
        if (lastServerUpdateNanos == Long.MIN_VALUE) {
            return false;
        }
        // The difference of two nanoTime values stays correct even when the counter wraps around.
        // 5_000_000_000 ns is five seconds.
        return System.nanoTime() - lastServerUpdateNanos < 5_000_000_000L;
    }
}
