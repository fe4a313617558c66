// Stand-in for Minecraft's EditBox: a one-line text field that takes typed characters while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Inserts typed characters at the cursor while active and focused and passes each new value to the
 * responder. Unlike Minecraft's EditBox, it has no 32-character limit or character filter, and a
 * click never moves the cursor.
 */
public class EditBox extends AbstractWidget {
    private String value = "";
    private int cursor;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        this.cursor = value.length();
        onValueChange();
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public int getCursorPosition() {
        return cursor;
    }

    public void setCursorPosition(int cursor) {
        this.cursor = Math.max(0, Math.min(cursor, value.length()));
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        if (!isActive() || !isFocused()) {
            return false;
        }
        value = value.substring(0, cursor) + character + value.substring(cursor);
        cursor++;
        onValueChange();
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return visible && isMouseOver(mouseX, mouseY);
    }

    private void onValueChange() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        boolean showHint = value.isEmpty() && hint != null;
        graphics.drawString(null, showHint ? hint : Component.literal(value), getX() + 4, getY() + (getHeight() - 8) / 2, showHint ? 0x707070 : 0xE0E0E0, true);
    }

    public void m_94144_(String value) { setValue(value); }

    public void m_94151_(Consumer<String> responder) { setResponder(responder); }

    public int m_94207_() { return getCursorPosition(); }

    public void m_94196_(int cursor) { setCursorPosition(cursor); }
}
