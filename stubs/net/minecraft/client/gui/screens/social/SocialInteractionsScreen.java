// Stand-in for Minecraft's SocialInteractionsScreen: lists every player in the client's tab list, one entry a row.
package net.minecraft.client.gui.screens.social;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

/**
 * Lays out one row per tab-list player at fixed positions in this stub, with no scrolling and no
 * tabs, unlike Minecraft's screen, which shows a scrollable list with All, Hidden and Blocked
 * tabs.
 */
public class SocialInteractionsScreen extends Screen {
    public static final int ROW_HEIGHT = 24;
    public static final int LIST_TOP = 64;
    public static final int LIST_WIDTH = 300;
    private final List<PlayerEntry> entries = new ArrayList<>();

    public SocialInteractionsScreen() {
        super(Component.literal("Social Interactions"));
    }

    public List<PlayerEntry> entries() {
        return entries;
    }

    public int listLeft() {
        return (width - LIST_WIDTH) / 2;
    }

    @Override
    protected void init() {
        entries.clear();
        if (minecraft.getConnection() != null) {
            for (PlayerInfo info : minecraft.getConnection().getOnlinePlayers()) {
                entries.add(new PlayerEntry(minecraft, this, info.getProfile().getId(), info.getProfile().getName(), info::getSkin, true));
            }
        }
    }

    @Override
    public List<? extends GuiEventListener> children() {
        return entries;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawCenteredString(font, title, width / 2, 16, 0xFFFFFF);
        for (int i = 0; i < entries.size(); i++) {
            int top = LIST_TOP + i * ROW_HEIGHT;
            boolean hovering = mouseY >= top && mouseY < top + ROW_HEIGHT;
            entries.get(i).render(graphics, i, top, listLeft(), LIST_WIDTH, ROW_HEIGHT, mouseX, mouseY, hovering, partialTick);
        }
    }
}
