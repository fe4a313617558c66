/*
 * While Tab is held and the Xaero minimap is present, draws the local player's 8-pixel head over
 * the centre of the minimap bounds. It sits on a dark backing square one pixel larger on each
 * side, and uses the default skin for the player's UUID when no player info is known.
 */
package com.qualaza.playerposition.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public final class XaeroMinimapCenterHeadRenderer
{
    private XaeroMinimapCenterHeadRenderer()
    {
    }

    public static void renderIfNeeded(GuiGraphics graphics)
    {
        Minecraft client = Minecraft.m_91087_();
        if(graphics == null || client == null || client.f_91074_ == null || !XaeroHudAccess.isTabPressed(client) || !XaeroHudAccess.isMinimapAvailable())
            return;
        XaeroHudAccess.Bounds bounds = XaeroHudAccess.findMinimapBounds(client);
        if(bounds == null || bounds.width() <= 0 || bounds.height() <= 0)
            return;

        int x = bounds.centerX() - 4;
        int y = bounds.centerY() - 4;
        graphics.m_280509_(x - 1, y - 1, x + 9, y + 9, 0xCC101018);

        PlayerInfo info = client.m_91403_() == null ? null : client.m_91403_().m_104949_(client.f_91074_.m_20148_());
        ResourceLocation texture = info == null ? DefaultPlayerSkin.m_118627_(client.f_91074_.m_20148_()) : info.m_105337_();
        XaeroWorldMapOverlayRenderer.drawHead(graphics, texture, x, y, 8);
    }
}
