/*
 * Projects tracked players onto Xaero's fullscreen world map and draws a 10-pixel head for each
 * one in the current dimension. It reads the camera position and scale from the map screen's
 * fields by name. Positions prefer live entity coordinates over stored ones. When Tab is held, the
 * local head is also drawn at the screen centre.
 */
package com.qualaza.playerposition.client.render;

import com.qualaza.playerposition.client.config.PlayerFilterConfig;
import com.qualaza.playerposition.client.data.PlayerPositionStore;
import com.qualaza.xaerosplayerposition.client.data.TrackedPlayer;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws tracked player heads on Xaero's fullscreen world map.  The renderer
 * reads Xaero's camera and scale fields reflectively.
 */
public final class XaeroWorldMapOverlayRenderer
{
    private XaeroWorldMapOverlayRenderer()
    {
    }

    public static void render(Screen screen, GuiGraphics graphics)
    {
        if(screen == null || graphics == null || !XaeroHudAccess.isWorldMapScreen(screen))
            return;

        Minecraft client = Minecraft.m_91087_();
        if(client == null || client.f_91074_ == null || client.f_91073_ == null)
            return;

        double cameraX = numberField(screen, "cameraX", 0.0D);
        double cameraZ = numberField(screen, "cameraZ", 0.0D);
        // scale falls back to userScale, and if both are missing or not positive, nothing is
        // drawn, because the projection would collapse.
        double mapScale = numberField(screen, "scale", 0.0D);
        if(mapScale <= 0.0D)
            mapScale = numberField(screen, "userScale", 0.0D);
        if(mapScale <= 0.0D)
            return;
        double screenScale = numberField(screen, "screenScale", 1.0D);
        if(screenScale <= 0.0D)
            screenScale = 1.0D;
        // For example, mapScale 2 and screenScale 2 give a renderScale of 1.
        double renderScale = mapScale / screenScale;

        String currentDimension = client.f_91073_.m_46472_().m_135782_().toString();
        for(TrackedPlayer trackedPlayer : PlayerPositionStore.getPlayersForRender())
        {
            if(!PlayerFilterConfig.shouldRender(trackedPlayer.name()))
                continue;
            boolean local = trackedPlayer.uuid().equals(client.f_91074_.m_20148_());
            String dimension = local ? currentDimension : trackedPlayer.dimensionId();
            // The local player always passes because its dimension is the current one. Others are
            // skipped unless their stored dimension id matches exactly.
            if(!currentDimension.equals(dimension))
                continue;

            double worldX = trackedPlayer.x();
            double worldZ = trackedPlayer.z();
            if(local)
            {
                worldX = client.f_91074_.m_20185_();
                worldZ = client.f_91074_.m_20189_();
            }
            else
            {
                AbstractClientPlayer livePlayer = findLivePlayer(client, trackedPlayer);
                if(livePlayer != null)
                {
                    worldX = livePlayer.m_20185_();
                    worldZ = livePlayer.m_20189_();
                }
            }
            // Screen centre is the camera. For example, worldX 100, cameraX 40, renderScale 1 and
            // screen width 400 give drawX = 60 + 200 = 260.
            double drawX = (worldX - cameraX) * renderScale + screen.f_96543_ / 2.0D;
            double drawY = (worldZ - cameraZ) * renderScale + screen.f_96544_ / 2.0D;
            // Heads up to 12 pixels outside the screen are still drawn, so partly visible ones at
            // the edges are kept.
            if(drawX < -12 || drawY < -12 || drawX > screen.f_96543_ + 12 || drawY > screen.f_96544_ + 12)
                continue;

            int x = (int) Math.round(drawX) - 5;
            int y = (int) Math.round(drawY) - 5;
            graphics.m_280509_(x - 1, y - 1, x + 12, y + 12, 0xCC101018);
            drawHead(graphics, skinFor(client, trackedPlayer.uuid()), x, y, 10);
        }

        // This draws a second local head at the screen centre in addition to its projected
        // position above.
        if(XaeroHudAccess.isTabPressed(client))
        {
            int x = screen.f_96543_ / 2 - 5;
            int y = screen.f_96544_ / 2 - 5;
            graphics.m_280509_(x - 1, y - 1, x + 12, y + 12, 0xCC101018);
            drawHead(graphics, skinFor(client, client.f_91074_.m_20148_()), x, y, 10);
        }
    }

    private static AbstractClientPlayer findLivePlayer(Minecraft client, TrackedPlayer trackedPlayer)
    {
        for(AbstractClientPlayer candidate : client.f_91073_.m_6907_())
        {
            if(candidate.m_20148_().equals(trackedPlayer.uuid()))
                return candidate;
        }
        return null;
    }

    private static ResourceLocation skinFor(Minecraft client, UUID uuid)
    {
        PlayerInfo info = client.m_91403_() == null ? null : client.m_91403_().m_104949_(uuid);
        return info == null ? DefaultPlayerSkin.m_118627_(uuid) : info.m_105337_();
    }

    /**
     * Returns the fallback when the field is absent or its value is not a Number.
     */
    private static double numberField(Object target, String fieldName, double fallback)
    {
        Object value = XaeroHudAccess.readField(target, fieldName);
        return value instanceof Number number ? number.doubleValue() : fallback;
    }

    /**
     * Draws the 8×8 face region at (8, 8), then the overlay region at (40, 8), of a 64×64 skin
     * texture, both stretched to size × size. Drawing the overlay second places it on top of the
     * face.
     */
    static void drawHead(GuiGraphics graphics, ResourceLocation texture, int x, int y, int size)
    {
        graphics.m_280411_(texture, x, y, size, size, 8.0F, 8.0F, 8, 8, 64, 64);
        graphics.m_280411_(texture, x, y, size, size, 40.0F, 8.0F, 8, 8, 64, 64);
    }
}
