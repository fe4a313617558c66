/*
 * Lets the user choose which known players are whitelisted and switch between showing all players
 * and only the whitelist. Every change (typing a search, toggling the mode, paging) rebuilds all
 * widgets through buildWidgets. That method recomputes the layout, filters and pages the names,
 * and creates one button per visible row. Config changes are saved immediately through
 * PlayerFilterConfig, so closing the screen needs no save step. The page, page count and match
 * count set during the build are read back in render to draw the footer text.
 */
package com.qualaza.xaerosplayerposition.client.gui;

import com.qualaza.xaerosplayerposition.client.config.PlayerFilterConfig;
import com.qualaza.xaerosplayerposition.client.data.PlayerPositionStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * 自定义在线玩家筛选页面：
 * - 在线/已记录玩家列表（分页）
 * - 白名单多选
 * - 显示模式切换
 */
public class PlayerFilterScreen extends Screen {
    /**
     * Upper bound on rows per page; calculateLayout lowers it when the window is too short.
     */
    private static final int MAX_ROWS = 10;
    private static final int PANEL_WIDTH = 360;
    private static final int PANEL_TOP = 22;
    private static final int PANEL_BOTTOM_MARGIN = 22;

    private final Screen parent;
    private EditBox searchField;
    private String searchQuery = "";
    private int page;
    private int totalPages = 1;
    private int filteredPlayerCount;
    /**
     * Recomputed from the window height on every build.
     */
    private int rowsPerPage = MAX_ROWS;

    private int panelLeft;
    private int panelWidth;
    private int panelTop;
    private int panelBottom;
    private int listTop;
    private int descriptionY;
    private int pageTextY;

    public PlayerFilterScreen(Screen parent) {
        super(Component.translatable("screen.xaeros-playerposition.filter.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        buildWidgets();
    }

    private void buildWidgets() {
        clearWidgets();
        calculateLayout();

        int innerLeft = panelLeft + 10;
        int innerWidth = panelWidth - 20;
        int searchTop = panelTop + 22;
        // The mode button takes a third of the inner width, clamped to 70–110 px. An inner width
        // of 340 gives 113, clamped to 110, which leaves a 220 px search field.
        int modeButtonWidth = Math.min(110, Math.max(70, innerWidth / 3));
        int searchWidth = Math.max(40, innerWidth - modeButtonWidth - 10);

        searchField = new EditBox(this.font, innerLeft, searchTop, searchWidth, 20, Component.translatable("screen.xaeros-playerposition.filter.search"));
        searchField.setHint(Component.translatable("screen.xaeros-playerposition.filter.search"));
        searchField.setValue(searchQuery);
        // The equality check skips the rebuild when the text has not changed.
        searchField.setResponder(value -> {
            if (!value.equals(searchQuery)) {
                // The cursor is read before rebuilding because rebuildWidgets clears focus, reruns
                // init and replaces searchField with a new box.
                int oldCursor = searchField.getCursorPosition();
                searchQuery = value;
                // A new query goes back to the first page, since the old page may lie past the new
                // result count.
                page = 0;
                rebuildWidgets();
                // searchField now refers to the box the rebuild created. Focus is restored on both
                // the box and the screen, and the cursor is clamped to the new text length.
                if (searchField != null) {
                    searchField.setFocused(true);
                    setFocused(searchField);
                    searchField.setCursorPosition(Math.min(oldCursor, searchQuery.length()));
                }
            }
        });
        this.addRenderableWidget(searchField);

        this.addRenderableWidget(Button.builder(modeText(), b -> {
            PlayerFilterConfig.toggleWhitelistOnly();
            rebuildWidgets();
        }).bounds(innerLeft + searchWidth + 10, searchTop, modeButtonWidth, 20).build());

        List<String> players = filteredPlayers();
        filteredPlayerCount = players.size();
        // This is ceiling division: 23 names at 10 rows gives (23+9)/10 = 3 pages, and zero names
        // still gives one page.
        totalPages = Math.max(1, (players.size() + rowsPerPage - 1) / rowsPerPage);
        // Keeps page in range after the list or rows-per-page shrinks; for example, page index 2
        // becomes 1 when only 2 pages remain.
        page = Math.max(0, Math.min(page, totalPages - 1));
        int start = page * rowsPerPage;

        for (int i = 0; i < rowsPerPage; i++) {
            int index = start + i;
            if (index >= players.size()) {
                break;
            }
            String playerName = players.get(index);
            // Rows sit 22 px apart: a 20 px button plus a 2 px gap.
            int y = listTop + i * 22;
            this.addRenderableWidget(Button.builder(rowText(playerName), b -> {
                PlayerFilterConfig.togglePlayer(playerName);
                // Only this button's label is refreshed. Toggling a name does not change the list
                // length, so no rebuild is needed.
                b.setMessage(rowText(playerName));
            }).bounds(innerLeft, y, innerWidth, 20).build());
        }

        int buttonY = panelBottom - 26;
        int gap = 10;
        // The three footer buttons share the inner width minus two 10 px gaps; an inner width of
        // 340 gives 106 px each.
        int buttonWidth = Math.max(1, (innerWidth - gap * 2) / 3);
        this.addRenderableWidget(Button.builder(Component.translatable("screen.xaeros-playerposition.filter.prev"), b -> {
            if (page > 0) {
                page--;
                rebuildWidgets();
            }
        }).bounds(innerLeft, buttonY, buttonWidth, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("screen.xaeros-playerposition.filter.next"), b -> {
            if (page < totalPages - 1) {
                page++;
                rebuildWidgets();
            }
        }).bounds(innerLeft + buttonWidth + gap, buttonY, buttonWidth, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("screen.xaeros-playerposition.filter.done"), b -> this.onClose())
            .bounds(innerLeft + (buttonWidth + gap) * 2, buttonY, buttonWidth, 20).build());
    }

    private void calculateLayout() {
        // The panel is 360 px wide, or the window width minus 20 if that is smaller, and is
        // centered horizontally.
        panelWidth = Math.max(1, Math.min(PANEL_WIDTH, this.width - 20));
        panelLeft = this.width / 2 - panelWidth / 2;
        // The top margin is an eighth of the window height, clamped between 4 and 22 px.
        panelTop = Math.min(PANEL_TOP, Math.max(4, this.height / 8));
        // The bottom keeps a 22 px margin, but the panel is at least 80 px tall, and it is then
        // capped at 4 px above the window edge.
        panelBottom = Math.max(panelTop + 80, this.height - PANEL_BOTTOM_MARGIN);
        panelBottom = Math.min(this.height - 4, panelBottom);

        listTop = panelTop + 52;
        pageTextY = panelBottom - 41;
        descriptionY = pageTextY - 13;
        int listBottom = descriptionY - 5;
        // Counts the rows that fit between listTop and listBottom; the +2 is there because the
        // last row needs no trailing gap. Example at height 240: panelTop 22, panelBottom 218,
        // listTop 74, pageTextY 177, descriptionY 164, listBottom 159, so (159-74+2)/22 = 3 rows.
        rowsPerPage = Math.max(1, Math.min(MAX_ROWS, (listBottom - listTop + 2) / 22));
    }

    private List<String> filteredPlayers() {
        List<String> names = new ArrayList<>(PlayerPositionStore.getKnownPlayerNames(minecraft));
        // The search is a case-insensitive substring match. Spaces around the query are ignored,
        // and a blank query keeps every name.
        String keyword = searchQuery.toLowerCase(Locale.ROOT).trim();
        if (!keyword.isEmpty()) {
            names.removeIf(name -> !name.toLowerCase(Locale.ROOT).contains(keyword));
        }
        return names;
    }

    private Component rowText(String playerName) {
        // The mark comes from the config's lower-cased lookup, so 'Steve' shows as checked when
        // 'steve' is listed.
        String mark = PlayerFilterConfig.contains(playerName) ? "[x] " : "[ ] ";
        return Component.literal(mark + playerName);
    }

    private Component modeText() {
        return PlayerFilterConfig.whitelistOnly()
                ? Component.translatable("screen.xaeros-playerposition.filter.mode.whitelist")
                : Component.translatable("screen.xaeros-playerposition.filter.mode.all");
    }

    @Override
    public void onClose() {
        // Returns to the screen that was open when the key was pressed; a null parent closes all
        // screens.
        if (this.minecraft != null) {
            this.minecraft.setScreen(parent);
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(0, 0, this.width, this.height, 0x90000000);

        int panelRight = panelLeft + panelWidth;
        guiGraphics.fill(panelLeft, panelTop, panelRight, panelBottom, 0xD01B1F2A);
        int border = 0xFF6E7891;
        guiGraphics.fill(panelLeft, panelTop, panelRight, panelTop + 1, border);
        guiGraphics.fill(panelLeft, panelBottom - 1, panelRight, panelBottom, border);
        guiGraphics.fill(panelLeft, panelTop, panelLeft + 1, panelBottom, border);
        guiGraphics.fill(panelRight - 1, panelTop, panelRight, panelBottom, border);

        // The backdrop and panel are filled before super.render so the widgets draw over them; the
        // text drawn afterwards lands on top.
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, panelTop + 6, 0xFFFFFF);
        Component description = PlayerFilterConfig.whitelistOnly()
                ? Component.translatable("screen.xaeros-playerposition.filter.desc.whitelist")
                : Component.translatable("screen.xaeros-playerposition.filter.desc.all");
        guiGraphics.drawString(this.font, description, panelLeft + 10, descriptionY, 0xC8D0E0, true);
        Component pageText = Component.translatable("screen.xaeros-playerposition.filter.page", page + 1, totalPages, filteredPlayerCount);
        guiGraphics.drawCenteredString(this.font, pageText, this.width / 2, pageTextY, 0xC8D0E0);
        // The empty-list hint sits below the search row but stays at least 12 px above the
        // description on short panels.
        if (filteredPlayerCount == 0) {
            guiGraphics.drawCenteredString(this.font, Component.translatable("screen.xaeros-playerposition.filter.empty"),
                    this.width / 2, Math.min(panelTop + 86, descriptionY - 12), 0xFFB7BECF);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player world running while this screen is open.
        return false;
    }
}
