/*
 * Mirrors players from the client-side position store into the minimap's synced tracked-player
 * manager through reflection, so players the manager does not track on its own still appear. Each
 * sync resolves the manager and reads the ids it already holds. It then updates the filtered
 * players that are new to it or were injected before, removes earlier injections that are no
 * longer wanted, and records the new injected set. The injected set and last manager are static
 * state shared with clearInjectedPlayers, which undoes all injections when the player, level or
 * manager is gone or the world map screen is open. Reflection is set up once, and a failure
 * disables the bridge for the rest of the run.
 */
package com.qualaza.xaerosplayerposition.client.render;

import com.qualaza.xaerosplayerposition.client.config.PlayerFilterConfig;
import com.qualaza.xaerosplayerposition.client.data.PlayerPositionStore;
import com.qualaza.xaerosplayerposition.client.data.TrackedPlayer;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class XaeroMinimapTabBridge {
    private static final Logger LOGGER = LoggerFactory.getLogger("xaeros_playerposition");

    private static Method getCurrentSessionMethod;
    private static Method getMinimapProcessorMethod;
    private static Method getSyncedTrackedPlayerManagerMethod;
    private static Method getPlayersMethod;
    private static Method getTrackedPlayerIdMethod;
    private static Method removeMethod;
    private static Method updateMethod;
    private static boolean reflectionInitFailed;

    /**
     * UUIDs this class added to the manager, kept apart from players the manager tracks natively
     * so removals only touch its own entries.
     */
    private static final Set<UUID> INJECTED_PLAYERS = new HashSet<>();
    /**
     * Manager holding those entries; compared with the current one to detect a new manager
     * instance.
     */
    private static Object lastManager;

    private XaeroMinimapTabBridge() {
    }

    public static void syncTrackedPlayers(Minecraft minecraft) {
        if (!initReflection()) {
            return;
        }
        if (minecraft.player == null || minecraft.level == null) {
            clearInjectedPlayers();
            return;
        }

        // Skip while the world map is open.
        if (minecraft.screen != null && "xaero.map.gui.GuiMap".equals(minecraft.screen.getClass().getName())) {
            clearInjectedPlayers();
            return;
        }

        try {
            Object manager = getManager();
            if (manager == null) {
                clearInjectedPlayers();
                return;
            }

            // With a new manager instance, the old one's injections are removed there, which also
            // empties the injected set, so this pass adds everyone again.
            if (lastManager != null && lastManager != manager) {
                removeInjectedPlayers(lastManager);
            }
            lastManager = manager;

            // This set also holds players injected in earlier passes, which is why the condition
            // below checks the injected set first.
            Set<UUID> existing = getTrackedPlayerIds(manager);
            Set<UUID> desiredInjected = new HashSet<>();

            UUID localUuid = minecraft.player.getUUID();
            // The local player's dimension comes from the loaded level, not from the store.
            String localDimension = minecraft.level.dimension().location().toString();

            for (TrackedPlayer tracked : PlayerPositionStore.getPlayersForRender()) {
                if (!PlayerFilterConfig.shouldRender(tracked.name())) {
                    continue;
                }

                boolean isLocal = tracked.uuid().equals(localUuid);
                double x;
                double y;
                double z;
                if (isLocal) {
                    // Use the local player's live position.
                    x = minecraft.player.getX();
                    y = minecraft.player.getY();
                    z = minecraft.player.getZ();
                } else {
                    // Other players use the loaded entity's position when it is in the level, and
                    // the stored position otherwise.
                    AbstractClientPlayer livePlayer = findLivePlayer(minecraft, tracked);
                    x = livePlayer == null ? tracked.x() : livePlayer.getX();
                    y = livePlayer == null ? tracked.y() : livePlayer.getY();
                    z = livePlayer == null ? tracked.z() : livePlayer.getZ();
                }
                String dimensionId = isLocal ? localDimension : tracked.dimensionId();
                // An unparseable dimension id skips the player; since it is not added to
                // desiredInjected, an earlier injection of it is removed below.
                ResourceLocation dimension = ResourceLocation.tryParse(dimensionId);
                if (dimension == null) {
                    continue;
                }

                // Only inject players that Xaero does not already track natively.
                if (INJECTED_PLAYERS.contains(tracked.uuid()) || !existing.contains(tracked.uuid())) {
                    ResourceKey<Level> dimensionKey = ResourceKey.create(Registries.DIMENSION, dimension);
                    updateMethod.invoke(manager, tracked.uuid(), x, y, z, dimensionKey);
                    desiredInjected.add(tracked.uuid());
                    INJECTED_PLAYERS.add(tracked.uuid());
                }
            }

            // Removes injections no longer wanted, such as a player now filtered out, gone from
            // the store, or with a bad dimension.
            for (UUID uuid : Set.copyOf(INJECTED_PLAYERS)) {
                if (!desiredInjected.contains(uuid)) {
                    removeMethod.invoke(manager, uuid);
                }
            }

            // The injected set is replaced by this pass's set.
            INJECTED_PLAYERS.clear();
            INJECTED_PLAYERS.addAll(desiredInjected);
        } catch (Throwable throwable) {
            LOGGER.debug("Failed syncing tracked players to Xaero minimap.", throwable);
        }
    }

    public static void clearInjectedPlayers() {
        // The set and manager reference are reset even when removal throws.
        if (lastManager != null && !INJECTED_PLAYERS.isEmpty()) {
            try {
                removeInjectedPlayers(lastManager);
            } catch (Throwable throwable) {
                LOGGER.debug("Failed clearing injected Xaero minimap players.", throwable);
            }
        }
        INJECTED_PLAYERS.clear();
        lastManager = null;
    }

    /**
     * A null session or processor gives a null manager, which makes the caller clear its
     * injections.
     */
    private static Object getManager() throws ReflectiveOperationException {
        Object session = getCurrentSessionMethod.invoke(null);
        if (session == null) {
            return null;
        }
        Object processor = getMinimapProcessorMethod.invoke(session);
        if (processor == null) {
            return null;
        }
        return getSyncedTrackedPlayerManagerMethod.invoke(processor);
    }

    private static Set<UUID> getTrackedPlayerIds(Object manager) throws ReflectiveOperationException {
        Set<UUID> ids = new HashSet<>();
        Object playersObj = getPlayersMethod.invoke(manager);
        // A non-Iterable result gives an empty set, so every rendered player counts as not
        // natively tracked.
        if (!(playersObj instanceof Iterable<?> players)) {
            return ids;
        }
        for (Object player : players) {
            Object id = getTrackedPlayerIdMethod.invoke(player);
            if (id instanceof UUID uuid) {
                ids.add(uuid);
            }
        }
        return ids;
    }

    private static void removeInjectedPlayers(Object manager) throws ReflectiveOperationException {
        // Iterates a copy, then empties the set.
        for (UUID uuid : Set.copyOf(INJECTED_PLAYERS)) {
            removeMethod.invoke(manager, uuid);
        }
        INJECTED_PLAYERS.clear();
    }

    /**
     * Linear scan of the level's loaded players; null when the tracked player is not loaded.
     */
    private static AbstractClientPlayer findLivePlayer(Minecraft minecraft, TrackedPlayer tracked) {
        for (AbstractClientPlayer player : minecraft.level.players()) {
            if (player.getUUID().equals(tracked.uuid())) {
                return player;
            }
        }
        return null;
    }

    private static boolean initReflection() {
        // The failure flag is checked before the done marker, so handles left by a partly failed
        // setup are never used.
        if (reflectionInitFailed) {
            return false;
        }
        if (getCurrentSessionMethod != null) {
            return true;
        }

        try {
            Class<?> sessionClass = Class.forName("xaero.common.XaeroMinimapSession");
            Class<?> processorClass = Class.forName("xaero.common.minimap.MinimapProcessor");
            Class<?> managerClass = Class.forName("xaero.hud.minimap.player.tracker.synced.ClientSyncedTrackedPlayerManager");
            Class<?> trackedPlayerClass = Class.forName("xaero.common.server.radar.tracker.SyncedTrackedPlayer");

            getCurrentSessionMethod = sessionClass.getMethod("getCurrentSession");
            getMinimapProcessorMethod = sessionClass.getMethod("getMinimapProcessor");
            getSyncedTrackedPlayerManagerMethod = processorClass.getMethod("getSyncedTrackedPlayerManager");
            getPlayersMethod = managerClass.getMethod("getPlayers");
            getTrackedPlayerIdMethod = trackedPlayerClass.getMethod("getId");
            removeMethod = managerClass.getMethod("remove", UUID.class);
            // The update handle takes a UUID, three double coordinates and a dimension key,
            // matching the call in syncTrackedPlayers.
            updateMethod = managerClass.getMethod("update", UUID.class, double.class, double.class, double.class, ResourceKey.class);
            return true;
        } catch (Throwable throwable) {
            LOGGER.warn("Failed to initialize Xaero minimap reflection bridge. Player heads on minimap may not render.", throwable);
            reflectionInitFailed = true;
            return false;
        }
    }
}
