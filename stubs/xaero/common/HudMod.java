// Stand-in for Xaero's minimap HudMod: the HUD and its modules; the minimap module sits in the top-right corner.
package xaero.common;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class HudMod {
    public static final HudMod INSTANCE = new HudMod();
    private final Hud hud = new Hud();

    public Hud getHud() {
        return hud;
    }

    public static class Hud {
        private final ModuleManager moduleManager = new ModuleManager();

        public ModuleManager getModuleManager() {
            return moduleManager;
        }
    }

    public static class ModuleManager {
        private final HudModule minimap = new HudModule(ResourceLocation.fromNamespaceAndPath("xaerominimap", "minimap"));

        public List<HudModule> getModules() {
            return List.of(minimap);
        }

        public HudModule minimap() {
            return minimap;
        }
    }

    public static class HudModule {
        private final ResourceLocation id;
        private final PushState pushState = new PushState();

        public HudModule(ResourceLocation id) {
            this.id = id;
        }

        public ResourceLocation getId() {
            return id;
        }

        /** Where the module is drawn this frame: 128 by 96 pixels, 10 pixels from the top-right corner of the GUI. */
        public PushState getPushState() {
            pushState.w = 128;
            pushState.h = 96;
            pushState.x = Minecraft.getInstance().getWindow().getGuiScaledWidth() - pushState.w - 10;
            pushState.y = 10;
            return pushState;
        }
    }

    public static class PushState {
        public int x;
        public int y;
        public int w;
        public int h;
    }
}
