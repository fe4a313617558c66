// Stand-in for Minecraft's Button: a clickable widget drawn with the game's button sprites and a centred label.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

/**
 * Runs OnPress on a click and draws the disabled, highlighted or plain sprite with a centred
 * label. Unlike Minecraft's button, it drops the narration, ignores Enter and Space, and draws a
 * long label whole instead of scrolling it within its width.
 */
public class Button extends AbstractWidget {
    private final OnPress onPress;

    public Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration createNarration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public static Builder m_253074_(Component message, OnPress onPress) { return builder(message, onPress); }

    public void onPress() {
        onPress.onPress(this);
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        String sprite = !isActive() ? "widget/button_disabled" : isHovered() ? "widget/button_highlighted" : "widget/button";
        graphics.blitSprite(ResourceLocation.fromNamespaceAndPath("minecraft", sprite), getX(), getY(), getWidth(), getHeight());
        graphics.drawCenteredString(null, getMessage(), getX() + getWidth() / 2, getY() + (getHeight() - 8) / 2, isActive() ? 0xFFFFFF : 0xA0A0A0);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public interface CreateNarration {
        MutableComponent createNarrationMessage(Supplier<MutableComponent> defaultNarration);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder bounds(int x, int y, int width, int height) {
            return pos(x, y).size(width, height);
        }

        public Button build() {
            return new Button(x, y, width, height, message, onPress, Supplier::get);
        }

        public Builder m_252794_(int x, int y) { return pos(x, y); }

        public Builder m_253046_(int width, int height) { return size(width, height); }

        public Button m_253136_() { return build(); }
    }
}
