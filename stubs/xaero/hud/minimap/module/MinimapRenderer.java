// Stand-in for Xaero's minimap MinimapRenderer: renders the minimap module at its place by calling the processor.
package xaero.hud.minimap.module;

import net.minecraft.client.gui.GuiGraphics;

import xaero.common.HudMod;
import xaero.common.XaeroMinimapSession;
import xaero.common.graphics.CustomVertexConsumers;
import xaero.hud.render.module.ModuleRenderContext;

public class MinimapRenderer {
    public void render(MinimapSession session, ModuleRenderContext context, GuiGraphics graphics, float partialTicks) {
        HudMod.PushState place = HudMod.INSTANCE.getHud().getModuleManager().minimap().getPushState();
        double screenScale = 3.0;
        XaeroMinimapSession.getCurrentSession().getMinimapProcessor().onRender(graphics, place.x, place.y, session.getWidth(screenScale),
            session.getHeight(screenScale), screenScale, 512, place.w, partialTicks, new CustomVertexConsumers());
    }
}
