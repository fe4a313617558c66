// Stand-in for Minecraft's Style: an immutable colour, click event and hover event.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Holds only colour, click and hover, unlike the game's Style, which also carries bold, italic,
 * underline, font and more.
 */
public record Style(ChatFormatting color, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null, null);

    public Style withColor(ChatFormatting color) {
        return new Style(color, clickEvent, hoverEvent);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, event, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent event) {
        return new Style(color, clickEvent, event);
    }

    public Style m_131140_(ChatFormatting color) { return withColor(color); }

    public Style m_131142_(ClickEvent event) { return withClickEvent(event); }

    public Style m_131144_(HoverEvent event) { return withHoverEvent(event); }
}
