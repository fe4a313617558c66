/*
 * Draws this mod's markers on the world map screen by appending a call to the overlay renderer
 * after that screen's pre-dropdown rendering.
 */
package com.qualaza.xaerosplayerposition.client.mixin;

import com.qualaza.xaerosplayerposition.client.render.XaeroWorldMapOverlayRenderer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pseudo and the string target let this load without the map mod's classes present at compile
 * time.
 */
@Pseudo
@Mixin(targets = "xaero/map/gui/GuiMap", remap = false)
public abstract class XaeroGuiMapMixin {
	/**
	 * With require = 0, a missing method skips injection instead of failing.
	 */
	@Inject(method = "renderPreDropdown", at = @At("TAIL"), require = 0)
	private void xaerosPlayerPosition$renderMarkers(GuiGraphics context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		// The cast goes through Object because this mixin class does not extend Screen at compile
		// time.
		XaeroWorldMapOverlayRenderer.render((Screen) (Object) this, context);
	}
}
