/*
 * Overrides the tracked-player renderer's shouldRender decision by render location. World markers
 * always render, minimap markers render only while Tab is held, and any other location keeps the
 * original result. The location enum constants are looked up by reflection from the first non-null
 * argument. They are cached in static fields shared by every instance and compared by identity.
 */
package com.qualaza.xaerosplayerposition.client.mixin;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "xaero.hud.minimap.player.tracker.PlayerTrackerMinimapElementRenderer", remap = false)
public abstract class XaeroTrackedPlayersMinimapMixin {
    @Unique
    private static Object xaerosPlayerPosition$inMinimapLocation;
    @Unique
    private static Object xaerosPlayerPosition$overMinimapLocation;
    @Unique
    private static Object xaerosPlayerPosition$inWorldLocation;

    @Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true, require = 0)
    private void xaerosPlayerPosition$showPlayersOnMinimapWhenTab(@Coerce Object renderLocation, CallbackInfoReturnable<Boolean> cir) {
        Minecraft minecraft = Minecraft.getInstance();
        // The world check runs first; both checks return false when the constants cannot be
        // resolved, so the original method decides.
        if (xaerosPlayerPosition$isWorldLocation(renderLocation)) {
            // Keep world markers always visible once injected.
            cir.setReturnValue(true);
            return;
        }
        if (xaerosPlayerPosition$isMinimapLocation(renderLocation)) {
            // Key state is polled straight from the window, so the markers follow the physical Tab
            // key rather than a key binding.
            cir.setReturnValue(InputConstants.isKeyDown(minecraft.getWindow().getWindow(), GLFW.GLFW_KEY_TAB));
        }
    }

    @Unique
    private static boolean xaerosPlayerPosition$isMinimapLocation(Object renderLocation) {
        if (!xaerosPlayerPosition$resolveLocations(renderLocation)) {
            return false;
        }
        return renderLocation == xaerosPlayerPosition$inMinimapLocation
                || renderLocation == xaerosPlayerPosition$overMinimapLocation;
    }

    @Unique
    private static boolean xaerosPlayerPosition$isWorldLocation(Object renderLocation) {
        if (!xaerosPlayerPosition$resolveLocations(renderLocation)) {
            return false;
        }
        return renderLocation == xaerosPlayerPosition$inWorldLocation;
    }

    @Unique
    private static boolean xaerosPlayerPosition$resolveLocations(Object renderLocation) {
        if (renderLocation == null) {
            return false;
        }
        try {
            // Resolution happens once, keyed on the first constant still being null; getField
            // finds only public fields, and a missing one throws and makes the caller treat the
            // location as unknown.
            if (xaerosPlayerPosition$inMinimapLocation == null) {
                Class<?> enumClass = renderLocation.getClass();
                java.lang.reflect.Field inMinimapField = enumClass.getField("IN_MINIMAP");
                java.lang.reflect.Field overMinimapField = enumClass.getField("OVER_MINIMAP");
                java.lang.reflect.Field inWorldField = enumClass.getField("IN_WORLD");
                xaerosPlayerPosition$inMinimapLocation = inMinimapField.get(null);
                xaerosPlayerPosition$overMinimapLocation = overMinimapField.get(null);
                xaerosPlayerPosition$inWorldLocation = inWorldField.get(null);
            }
            return true;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }
}
