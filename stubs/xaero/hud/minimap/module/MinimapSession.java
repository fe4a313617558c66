// Stand-in for Xaero's minimap MinimapSession: the minimap module's size as the HUD lays it out.
package xaero.hud.minimap.module;

import xaero.common.HudMod;

public class MinimapSession {
    public int getWidth(double screenScale) {
        return HudMod.INSTANCE.getHud().getModuleManager().minimap().getPushState().w;
    }

    public int getHeight(double screenScale) {
        return HudMod.INSTANCE.getHud().getModuleManager().minimap().getPushState().h;
    }
}
