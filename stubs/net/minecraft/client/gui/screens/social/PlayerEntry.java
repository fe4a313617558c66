// Stand-in for Minecraft's social-interactions PlayerEntry: one row of the player list, with the player's face and name.
package net.minecraft.client.gui.screens.social;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.network.chat.Component;

/**
 * Draws the face, if the supplier yields a PlayerSkin, and the name. Unlike Minecraft's entry it
 * has no hide, show or report buttons, so no click is taken.
 */
public class PlayerEntry implements GuiEventListener {
    private final String playerName;
    private final Supplier<?> skinGetter;
    private boolean focused;

    public PlayerEntry(Minecraft minecraft, SocialInteractionsScreen screen, UUID id, String playerName, Supplier<?> skinGetter, boolean reportingEnabled) {
        this.playerName = playerName;
        this.skinGetter = skinGetter;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
        if (skinGetter.get() instanceof PlayerSkin skin) {
            PlayerFaceRenderer.draw(graphics, skin, left + 4, top + (height - 24) / 2, 24);
        }
        graphics.drawString(null, Component.literal(playerName), left + 32, top + 8, 0xFFFFFF, false);
    }

    public List<? extends GuiEventListener> children() {
        return List.of();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : children()) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }
}
