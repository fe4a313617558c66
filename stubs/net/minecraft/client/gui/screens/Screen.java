// Stand-in for Minecraft's Screen: a titled GUI with widgets, focus, clicks and typed characters.
// Base code and the host call the run-time-named hooks (m_...), which by default run their readable twins,
// so an override under either name is the one that runs.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * Stores the client, font and size under both names on init, then rebuilds through the m_7856_
 * hook with no widgets and no focus. Clicks go to the first child that takes them, which then
 * gains focus, and typed characters go to the focused one. Unlike Minecraft, one list serves as
 * both children and renderables, and no key presses reach it, so Escape does not close it.
 */
public abstract class Screen {
    protected final Component title;
    protected final Component f_96539_;
    protected Minecraft minecraft;
    protected Minecraft f_96541_;
    protected Font font;
    protected Font f_96547_;
    public int width;
    public int f_96543_;
    public int height;
    public int f_96544_;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.title = title;
        this.f_96539_ = title;
    }

    public Component getTitle() {
        return title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = this.f_96541_ = minecraft;
        this.font = this.f_96547_ = minecraft.font;
        this.width = this.f_96543_ = width;
        this.height = this.f_96544_ = height;
        clearWidgets();
        setFocused(null);
        m_7856_();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        clearWidgets();
        setFocused(null);
        m_7856_();
    }

    protected void clearWidgets() {
        widgets.clear();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<? extends GuiEventListener> children() {
        return widgets;
    }

    public void setFocused(GuiEventListener listener) {
        if (focused != null) {
            focused.setFocused(false);
        }
        focused = listener;
        if (listener != null) {
            listener.setFocused(true);
        }
    }

    protected void setInitialFocus(GuiEventListener listener) {
        setFocused(listener);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : children()) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                return true;
            }
        }
        return false;
    }

    public boolean charTyped(char character, int modifiers) {
        return focused != null && focused.charTyped(character, modifiers);
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void renderBackground(GuiGraphics graphics) {
        graphics.fill(0, 0, width, height, 0xC0101010);
    }

    public void onClose() {
        minecraft.m_91152_(null);
    }

    public boolean isPauseScreen() {
        return true;
    }

    protected void m_7856_() { init(); }

    protected void m_232761_() { rebuildWidgets(); }

    protected void m_169413_() { clearWidgets(); }

    protected <T extends AbstractWidget> T m_142416_(T widget) { return addRenderableWidget(widget); }

    public void m_7522_(GuiEventListener listener) { setFocused(listener); }

    protected void m_264313_(GuiEventListener listener) { setInitialFocus(listener); }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { render(graphics, mouseX, mouseY, partialTick); }

    public void m_280273_(GuiGraphics graphics) { renderBackground(graphics); }

    public void m_7379_() { onClose(); }

    public boolean m_7043_() { return isPauseScreen(); }
}
