/*
 * While Tab is held, copies tracked player positions into Xaero's synced player manager each time
 * it is called. It resets the manager first, then sends one update per tracked player that passes
 * the name filter. The local player uses its own live coordinates and the current dimension. Other
 * players use a loaded entity's coordinates when one with the same UUID is present, and stored
 * values otherwise.
 */
package com.qualaza.playerposition.client.render;

import com.qualaza.playerposition.client.config.PlayerFilterConfig;
import com.qualaza.playerposition.client.data.PlayerPositionStore;
import com.qualaza.xaerosplayerposition.client.data.TrackedPlayer;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Supplies tracked-player data to Xaero's minimap only while Tab is held.
 * The feature is disabled here when Xaero minimap classes are absent.
 */
public final class XaeroMinimapTabBridge
{
    private static final Logger LOGGER = LoggerFactory.getLogger("xaeros_playerposition");
    /**
     * Not volatile and never reset, so the debug message is logged at most once per run, barring
     * races between threads.
     */
    private static boolean warned;

    private XaeroMinimapTabBridge()
    {
    }

    public static void syncTrackedPlayers(Minecraft client)
    {
        if(client == null || client.f_91074_ == null || client.f_91073_ == null || !XaeroHudAccess.isTabPressed(client) || !XaeroHudAccess.isMinimapAvailable())
            return;

        try
        {
            Object session = XaeroHudAccess.currentSession();
            Object processor = XaeroHudAccess.minimapProcessor(session);
            Object manager = XaeroHudAccess.syncedPlayerManager(processor);
            if(manager == null)
                return;

            // The reset runs before any update, so each pass starts from the manager's reset state
            // rather than adding to the previous pass.
            XaeroHudAccess.invokeManagerReset(manager);
            UUID localUuid = client.f_91074_.m_20148_();
            String currentDimension = client.f_91073_.m_46472_().m_135782_().toString();

            for(TrackedPlayer trackedPlayer : PlayerPositionStore.getPlayersForRender())
            {
                if(!PlayerFilterConfig.shouldRender(trackedPlayer.name()))
                    continue;

                boolean local = trackedPlayer.uuid().equals(localUuid);
                double x = trackedPlayer.x();
                double y = trackedPlayer.y();
                double z = trackedPlayer.z();
                if(local)
                {
                    x = client.f_91074_.m_20185_();
                    y = client.f_91074_.m_20186_();
                    z = client.f_91074_.m_20189_();
                }
                else
                {
                    AbstractClientPlayer livePlayer = findLivePlayer(client, trackedPlayer.uuid());
                    if(livePlayer != null)
                    {
                        x = livePlayer.m_20185_();
                        y = livePlayer.m_20186_();
                        z = livePlayer.m_20189_();
                    }
                }

                String dimension = local ? currentDimension : trackedPlayer.dimensionId();
                // When parsing gives null, a built-in Level key's location is used instead, so an
                // update is still sent.
                ResourceLocation dimensionLocation = ResourceLocation.m_135820_(dimension);
                if(dimensionLocation == null)
                    dimensionLocation = Level.f_46428_.m_135782_();
                ResourceKey<Level> worldKey = ResourceKey.m_135785_(Registries.f_256858_, dimensionLocation);
                // Failures inside this call are swallowed by invokeManagerUpdate, so they never
                // reach the one-time warning below.
                XaeroHudAccess.invokeManagerUpdate(manager, trackedPlayer.uuid(), x, y, z, worldKey);
            }
        }
        catch(Throwable throwable)
        {
            if(!warned)
            {
                warned = true;
                LOGGER.debug("Xaero minimap player bridge is unavailable", throwable);
            }
        }
    }

    /**
     * A linear scan of the players in the client level, returning the first with a matching UUID,
     * or null if that player is not loaded.
     */
    private static AbstractClientPlayer findLivePlayer(Minecraft client, UUID uuid)
    {
        for(AbstractClientPlayer candidate : client.f_91073_.m_6907_())
        {
            if(candidate.m_20148_().equals(uuid))
                return candidate;
        }
        return null;
    }

}
