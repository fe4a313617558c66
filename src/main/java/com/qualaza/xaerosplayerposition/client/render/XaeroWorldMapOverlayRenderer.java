/*
 * Draws small player-face icons over a world map screen, placing each tracked player at the screen
 * point that matches their world X/Z. The screen's camera position and zoom are read reflectively
 * from its fields, and the dimension it shows comes from a chain of reflective calls, with
 * fallbacks whenever a step fails. Each stored player is filtered by dimension and name filter,
 * then positioned from the live entity when it exists in the client level, else from stored
 * coordinates, and culled when off screen. While Tab is held, the local player's face is also
 * drawn at screen centre.
 */
package com.qualaza.xaerosplayerposition.client.render;

import com.qualaza.xaerosplayerposition.client.config.PlayerFilterConfig;
import com.qualaza.xaerosplayerposition.client.data.PlayerPositionStore;
import com.qualaza.xaerosplayerposition.client.data.TrackedPlayer;
import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class XaeroWorldMapOverlayRenderer {
    /**
     * Icon edge length in GUI pixels, also used as the off-screen culling margin.
     */
    private static final int ICON_SIZE = 10;

    private XaeroWorldMapOverlayRenderer() {
    }

    public static void render(Screen screen, GuiGraphics guiGraphics) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) {
            return;
        }

        double cameraX = getDoubleField(screen, "cameraX", 0.0D);
        double cameraZ = getDoubleField(screen, "cameraZ", 0.0D);
        // The zoom comes from "scale", falling back to "userScale"; if neither gives a positive
        // value, nothing can be placed and rendering stops.
        double framebufferScale = getDoubleField(screen, "scale", 0.0D);
        if (framebufferScale <= 0.0D) {
            framebufferScale = getDoubleField(screen, "userScale", 0.0D);
        }
        if (framebufferScale <= 0.0D) {
            return;
        }

        double screenScale = getDoubleField(screen, "screenScale", 1.0D);
        if (screenScale <= 0.0D) {
            screenScale = 1.0D;
        }

        // Converts framebuffer zoom to GUI pixels, e.g. scale 4.0 with screenScale 2.0 gives 2 GUI
        // pixels per block.
        double pixelsPerBlock = framebufferScale / screenScale;
        String localDimension = minecraft.level.dimension().location().toString();
        String viewedDimension = getViewedDimension(screen, localDimension);
        for (TrackedPlayer player : PlayerPositionStore.getPlayersForRender()) {
            boolean isLocalPlayer = player.uuid().equals(minecraft.player.getUUID());
            // The local player's entry takes the client level's dimension, not the stored one.
            String playerDimension = isLocalPlayer ? localDimension : player.dimensionId();
            if (!playerDimension.equals(viewedDimension) || !PlayerFilterConfig.shouldRender(player.name())) {
                continue;
            }

            double worldX;
            double worldZ;
            if (isLocalPlayer) {
                worldX = minecraft.player.getX();
                worldZ = minecraft.player.getZ();
            } else {
                // Live entity coordinates are used when the player is loaded; otherwise the stored
                // position is used.
                AbstractClientPlayer livePlayer = findLivePlayer(minecraft, player);
                worldX = livePlayer == null ? player.x() : livePlayer.getX();
                worldZ = livePlayer == null ? player.z() : livePlayer.getZ();
            }

            // The camera sits at screen centre, e.g. width 400, worldX 110, cameraX 100, 2 pixels
            // per block gives 200 + 20 = 220.
            double renderX = screen.width / 2.0D + (worldX - cameraX) * pixelsPerBlock;
            double renderY = screen.height / 2.0D + (worldZ - cameraZ) * pixelsPerBlock;
            // The ICON_SIZE margin keeps icons whose centre is just off screen but that partly
            // overlap the edge.
            if (renderX < -ICON_SIZE || renderY < -ICON_SIZE || renderX > screen.width + ICON_SIZE || renderY > screen.height + ICON_SIZE) {
                continue;
            }

            // Centres the icon on the point: renderX 220 becomes drawX 215.
            int drawX = (int) Math.round(renderX) - ICON_SIZE / 2;
            int drawY = (int) Math.round(renderY) - ICON_SIZE / 2;
            // A one-pixel translucent white border drawn behind the face.
            guiGraphics.fill(drawX - 1, drawY - 1, drawX + ICON_SIZE + 1, drawY + ICON_SIZE + 1, 0xCCFFFFFF);
            PlayerFaceRenderer.draw(guiGraphics, getSkin(minecraft, player), drawX, drawY, ICON_SIZE);
        }

        if (viewedDimension.equals(localDimension)
                && InputConstants.isKeyDown(minecraft.getWindow().getWindow(), InputConstants.KEY_TAB)) {
            // A throwaway TrackedPlayer is built only so getSkin can be reused; getSkin reads only
            // its UUID.
            PlayerSkin localSkin = getSkin(minecraft, new TrackedPlayer(
                    minecraft.player.getUUID(),
                    minecraft.player.getScoreboardName(),
                    localDimension,
                    minecraft.player.getX(),
                    minecraft.player.getY(),
                    minecraft.player.getZ(),
                    minecraft.player.getYRot()
            ));
            int drawX = screen.width / 2 - ICON_SIZE / 2;
            int drawY = screen.height / 2 - ICON_SIZE / 2;
            guiGraphics.fill(drawX - 1, drawY - 1, drawX + ICON_SIZE + 1, drawY + ICON_SIZE + 1, 0xCCFFFFFF);
            PlayerFaceRenderer.draw(guiGraphics, localSkin, drawX, drawY, ICON_SIZE);
        }
    }

    /**
     * Linear UUID scan of the client level's players; null when the player is not loaded.
     */
    private static AbstractClientPlayer findLivePlayer(Minecraft minecraft, TrackedPlayer trackedPlayer) {
        for (AbstractClientPlayer player : minecraft.level.players()) {
            if (player.getUUID().equals(trackedPlayer.uuid())) {
                return player;
            }
        }
        return null;
    }

    /**
     * Uses the connection's player info skin, or the UUID-based default skin when there is no
     * connection or no entry.
     */
    private static PlayerSkin getSkin(Minecraft minecraft, TrackedPlayer trackedPlayer) {
        PlayerInfo info = minecraft.getConnection() == null
                ? null
                : minecraft.getConnection().getPlayerInfo(trackedPlayer.uuid());
        return info == null ? DefaultPlayerSkin.get(trackedPlayer.uuid()) : info.getSkin();
    }

    /**
     * Calls getMapProcessor, getMapWorld and getCurrentDimensionId through public methods; a
     * ResourceKey or ResourceLocation result becomes its string id, while null, other types or any
     * exception yield the fallback.
     */
    private static String getViewedDimension(Screen screen, String fallback) {
        try {
            Method getMapProcessor = screen.getClass().getMethod("getMapProcessor");
            Object mapProcessor = getMapProcessor.invoke(screen);
            if (mapProcessor == null) {
                return fallback;
            }

            Object mapWorld = mapProcessor.getClass().getMethod("getMapWorld").invoke(mapProcessor);
            if (mapWorld == null) {
                return fallback;
            }

            Object dimension = mapWorld.getClass().getMethod("getCurrentDimensionId").invoke(mapWorld);
            if (dimension instanceof ResourceKey<?> key) {
                return key.location().toString();
            }
            if (dimension instanceof ResourceLocation id) {
                return id.toString();
            }
            return fallback;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return fallback;
        }
    }

    /**
     * Walks up the class hierarchy with getDeclaredField so private fields declared in
     * superclasses are found; the first class declaring the name wins, and a missing field or a
     * non-Number value yields the fallback.
     */
    private static double getDoubleField(Object target, String fieldName, double fallback) {
        try {
            Class<?> type = target.getClass();
            while (type != null) {
                try {
                    Field field = type.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    // Static fields are read with a null receiver.
                    Object value = field.get(Modifier.isStatic(field.getModifiers()) ? null : target);
                    return value instanceof Number number ? number.doubleValue() : fallback;
                } catch (NoSuchFieldException ignored) {
                    type = type.getSuperclass();
                }
            }
            return fallback;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return fallback;
        }
    }
}
