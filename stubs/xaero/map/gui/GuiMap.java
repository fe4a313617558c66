// Stand-in for Xaero's world map GuiMap: the full-screen map centred on the local player, with its camera, its
// scales and the dimension it shows.
package xaero.map.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class GuiMap extends Screen {
    public double cameraX;
    public double cameraZ;
    public double scale = 3.0;
    public double screenScale = 3.0;
    private final MapProcessor mapProcessor = new MapProcessor();

    public GuiMap() {
        super(Component.literal("World Map"));
        cameraX = Minecraft.getInstance().player.getX();
        cameraZ = Minecraft.getInstance().player.getZ();
        mapProcessor.mapWorld.dimension = Minecraft.getInstance().level.dimension();
    }

    public MapProcessor getMapProcessor() {
        return mapProcessor;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // This only records a line of text, where Xaero's world map draws the map's regions.
        graphics.drawn.add(String.format("map of %s centred on %.1f,%.1f", mapProcessor.mapWorld.dimension.location(), cameraX, cameraZ));
        renderPreDropdown(graphics, mouseX, mouseY, partialTick);
    }

    public void renderPreDropdown(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    public static class MapProcessor {
        private final MapWorld mapWorld = new MapWorld();

        public MapWorld getMapWorld() {
            return mapWorld;
        }
    }

    public static class MapWorld {
        public ResourceKey<Level> dimension;

        public ResourceKey<Level> getCurrentDimensionId() {
            return dimension;
        }
    }
}
