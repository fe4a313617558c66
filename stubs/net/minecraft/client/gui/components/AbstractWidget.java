// Stand-in for Minecraft's AbstractWidget: a rectangle with a message that renders, takes clicks and focus.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * Keeps position, size, message, tooltip and focus; render sets the hover flag from the bounds and
 * draws through the m_87963_ hook, and a left click inside an active, visible widget runs onClick.
 * Unlike Minecraft, the tooltip is only stored and never drawn, and a click plays no sound.
 */
public abstract class AbstractWidget implements GuiEventListener {
    public boolean active = true;
    public boolean f_93623_ = true;
    public boolean visible = true;
    protected int width;
    protected int height;
    protected boolean isHovered;
    private int x;
    private int y;
    private Component message;
    private Tooltip tooltip;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (visible) {
            isHovered = isMouseOver(mouseX, mouseY);
            m_87963_(graphics, mouseX, mouseY, partialTick);
        }
    }

    protected abstract void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    protected void onClick(double mouseX, double mouseY) {
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (isActive() && visible && button == 0 && isMouseOver(mouseX, mouseY)) {
            onClick(mouseX, mouseY);
            return true;
        }
        return false;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** The Forge form writes the run-time-named field and the NeoForge form the readable one; either turns the widget off. */
    public boolean isActive() {
        return active && f_93623_;
    }

    public boolean isHovered() {
        return isHovered;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { render(graphics, mouseX, mouseY, partialTick); }

    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { renderWidget(graphics, mouseX, mouseY, partialTick); }

    public boolean m_274382_() { return isHovered(); }

    public int m_252754_() { return getX(); }

    public int m_252907_() { return getY(); }

    public void m_252865_(int x) { setX(x); }

    public void m_253211_(int y) { setY(y); }

    public int m_5711_() { return getWidth(); }

    public int m_93694_() { return getHeight(); }

    public void m_93666_(Component message) { setMessage(message); }

    public void m_257544_(Tooltip tooltip) { setTooltip(tooltip); }

    public void m_93692_(boolean focused) { setFocused(focused); }
}
