/*
 * Forces the tracked-player minimap element renderer to draw while XaeroHudAccess reports the tab
 * key as pressed. @Pseudo with two target names lets the mixin apply to whichever of those classes
 * is present.
 */
package com.qualaza.playerposition.client.mixin;

import com.qualaza.playerposition.client.render.XaeroHudAccess;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = {
        "xaero.hud.minimap.player.tracker.PlayerTrackerMinimapElementRenderer",
        "xaero.common.minimap.radar.tracker.PlayerTrackerMinimapElementRenderer"
}, remap = false)
public abstract class XaeroTrackedPlayersMinimapMixin {
    // With require = 0 the injection is skipped without error if shouldRender is not found. When
    // the tab check is false, the original result is kept.
    @Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true, require = 0)
    private void xaeros_playerposition$showWhileTab(@Coerce Object location, CallbackInfoReturnable<Boolean> cir) {
        if (XaeroHudAccess.isTabPressed(Minecraft.m_91087_())) {
            cir.setReturnValue(true);
        }
    }
}
