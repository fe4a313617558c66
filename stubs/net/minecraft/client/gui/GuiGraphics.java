// Stand-in for Minecraft's GuiGraphics: records each fill, text, sprite and texture draw as a readable line.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Records each draw as a line in drawn instead of rendering it, ignoring colour and font;
 * drawString returns x plus six per character, where Minecraft measures the text with the font.
 */
public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("fill %d,%d..%d,%d #%08X", x1, y1, x2, y2, color));
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawn.add(String.format("text \"%s\" at %d,%d", text.getString(), x, y));
        return x + text.getString().length() * 6;
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawn.add(String.format("text \"%s\" centred at %d,%d", text.getString(), x, y));
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        drawn.add(String.format("sprite %s at %d,%d size %dx%d", sprite, x, y, width, height));
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        drawn.add(String.format("texture %s at %d,%d size %dx%d from %d,%d", texture, x, y, width, height, (int) u, (int) v));
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { fill(x1, y1, x2, y2, color); }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return drawString(font, text, x, y, color, shadow); }

    public void m_280653_(Font font, Component text, int x, int y, int color) { drawCenteredString(font, text, x, y, color); }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) { blit(texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight); }
}
