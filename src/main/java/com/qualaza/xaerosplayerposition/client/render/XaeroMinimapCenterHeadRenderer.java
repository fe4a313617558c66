/*
 * Draws the local player's face at the center of the most recently captured minimap frame while
 * Tab is held, no screen is open and the debug overlay is hidden. It does nothing without a local
 * player or when the frame holder has no fresh frame.
 */
package com.qualaza.xaerosplayerposition.client.render;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;

import org.lwjgl.glfw.GLFW;

public final class XaeroMinimapCenterHeadRenderer {
    private static final int SELF_ICON_SIZE = 8;

    private XaeroMinimapCenterHeadRenderer() {
    }

    public static void renderIfNeeded(GuiGraphics guiGraphics) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return;
        }

        if (!InputConstants.isKeyDown(minecraft.getWindow().getWindow(), GLFW.GLFW_KEY_TAB)
                || minecraft.screen != null
                || minecraft.getDebugOverlay().showDebugScreen()) {
            return;
        }

        XaeroMinimapFrameHolder.Frame frame = XaeroMinimapFrameHolder.peek();
        if (frame == null) {
            return;
        }

        // A frame at 10,10 sized 64x64 centers at 42,42, so the 8-pixel face is drawn from 38,38.
        int centerX = frame.x() + frame.width() / 2;
        int centerY = frame.y() + frame.height() / 2;
        int drawX = centerX - SELF_ICON_SIZE / 2;
        int drawY = centerY - SELF_ICON_SIZE / 2;

        PlayerInfo playerInfo = minecraft.getConnection() == null
                ? null
                : minecraft.getConnection().getPlayerInfo(minecraft.player.getUUID());
        // Falls back to the default skin chosen from the UUID when no player list entry is
        // available.
        PlayerSkin skin = playerInfo == null ? DefaultPlayerSkin.get(minecraft.player.getUUID()) : playerInfo.getSkin();

        // A one-pixel translucent black border around the face, spanning 37 to 47 in the example
        // above.
        guiGraphics.fill(
                drawX - 1,
                drawY - 1,
                drawX + SELF_ICON_SIZE + 1,
                drawY + SELF_ICON_SIZE + 1,
                0xAA000000
        );
        PlayerFaceRenderer.draw(guiGraphics, skin, drawX, drawY, SELF_ICON_SIZE);
    }
}
