/*
 * Records the minimap's on-screen rectangle by reading the arguments of the minimap processor's
 * render call and storing them in the shared frame holder. The target is matched by class name,
 * and require = 0 lets loading continue when the injection point is absent.
 */
package com.qualaza.xaerosplayerposition.client.mixin;

import com.qualaza.xaerosplayerposition.client.render.XaeroMinimapFrameHolder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Pseudo
@Mixin(targets = "xaero.hud.minimap.module.MinimapRenderer", remap = false)
public abstract class XaeroMinimapFrameMixin {
    @ModifyArgs(
            method = "render(Lxaero/hud/minimap/module/MinimapSession;Lxaero/hud/render/module/ModuleRenderContext;Lnet/minecraft/client/gui/GuiGraphics;F)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lxaero/common/minimap/MinimapProcessor;onRender(Lnet/minecraft/client/gui/GuiGraphics;IIIIDIIFLxaero/common/graphics/CustomVertexConsumers;)V"
            ),
            require = 0
    )
    private void xaerosPlayerPosition$captureMinimapFrame(Args args) {
        Object xArg = args.get(1);
        Object yArg = args.get(2);
        Object widthArg = args.get(7);
        // Arguments 1, 2 and 7 are read as x, y and width; if any is not an Integer nothing is
        // stored and the previous frame ages out.
        if (!(xArg instanceof Integer x) || !(yArg instanceof Integer y) || !(widthArg instanceof Integer width)) {
            return;
        }
        // Argument 5 is handed over as a scale, and the width serves as the fallback height.
        int height = XaeroMinimapFrameHolder.resolveHeight(args.get(5), width);

        XaeroMinimapFrameHolder.update(x, y, width, height);
    }
}
