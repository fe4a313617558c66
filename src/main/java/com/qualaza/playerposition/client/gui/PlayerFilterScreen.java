/*
 * Shows a paged, searchable list of known player names where each row toggles that name in
 * PlayerFilterConfig, plus a button that toggles whitelist-only mode. m_232761_ rebuilds every
 * widget whenever the query, page or mode changes. searchQuery, page and the config are the state
 * that lasts across those rebuilds. The rebuild also stores totalPages and filteredPlayerCount,
 * and the render method reads them for the page label and the empty-list message.
 */
package com.qualaza.playerposition.client.gui;

import com.qualaza.playerposition.client.config.PlayerFilterConfig;
import com.qualaza.playerposition.client.data.PlayerPositionStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class PlayerFilterScreen extends Screen {
    private static final int PANEL_WIDTH = 360;
    private static final int PANEL_HEIGHT = 330;
    /**
     * This is an upper bound only; the rebuild lowers it when the panel is clamped on a short
     * screen.
     */
    private static final int ROWS_PER_PAGE = 10;

    private final Screen parent;
    private EditBox searchField;
    /**
     * This is kept across rebuilds while searchField is replaced by a new box each time, so the
     * typed text is restored from here.
     */
    private String searchQuery = "";
    /**
     * This is zero-based, and the rebuild clamps it into 0 to totalPages - 1.
     */
    private int page;
    private int totalPages = 1;
    private int filteredPlayerCount;
    /**
     * This is a re-entry guard for m_232761_.
     */
    private boolean rebuilding;

    public PlayerFilterScreen(Screen parent) {
        super(Component.m_237115_("screen.xaeros_playerposition.filter.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        m_232761_();
    }

    @Override
    protected void m_232761_() {
        // A nested call made while a rebuild is running returns at once, so a callback fired
        // during widget setup cannot start a second rebuild inside the first.
        if (rebuilding) {
            return;
        }

        rebuilding = true;
        // The finally block clears the flag even if widget setup throws, so later rebuilds are not
        // blocked for good.
        try {
            m_169413_();

            // These lines centre the 360x330 panel but keep it at least 10 px from the left and
            // top edges. The bottom is pulled 10 px inside the screen.
            int left = Math.max(10, this.f_96543_ / 2 - PANEL_WIDTH / 2);
            int top = Math.max(10, this.f_96544_ / 2 - PANEL_HEIGHT / 2);
            int bottom = Math.min(this.f_96544_ - 10, top + PANEL_HEIGHT);

            // On a 240 px tall screen, top is 10 and bottom is 230. Rows start at 66, and (230 -
            // 46 - 66 + 2) / 22 gives 5 rows per page.
            int searchY = top + 27;
            int rowsY = searchY + 29;
            int bottomRowY = bottom - 24;
            // Rows are 22 px apart and end above the helper text, 46 px over the bottom, so a
            // clamped panel shows fewer rows per page; the +2 lets the last 20 px row fit exactly.
            int rowsPerPage = Math.max(1, Math.min(ROWS_PER_PAGE, (bottom - 46 - rowsY + 2) / 22));

            // 左侧列表只保留一个搜索框，查找与勾选动作分别由它和行按钮承担。
            this.searchField = new EditBox(this.f_96547_, left + 10, searchY, 240, 20,
                    Component.m_237115_("screen.xaeros_playerposition.filter.search"));
            // The old text is set before the responder is attached, so restoring it does not
            // trigger another rebuild.
            this.searchField.m_94144_(this.searchQuery);
            this.searchField.m_94151_(value -> {
                // Only a real change to the text rebuilds. The cursor is read from the box being
                // replaced, before the rebuild swaps in a new one.
                if (!value.equals(this.searchQuery)) {
                    int cursor = this.searchField.m_94207_();
                    this.searchQuery = value;
                    // A new query always starts again from the first page.
                    this.page = 0;
                    m_232761_();
                    // After the rebuild, searchField is the new box. It gets focus and the old
                    // cursor position, clamped to the query length, so typing goes on where it
                    // was.
                    if (this.searchField != null) {
                        this.searchField.m_93692_(true);
                        this.m_7522_(this.searchField);
                        this.searchField.m_94196_(Math.min(cursor, this.searchQuery.length()));
                    }
                }
            });
            this.m_142416_(this.searchField);
            this.m_142416_(Button.m_253074_(modeText(), button -> {
                // Rebuilding afterwards recomputes the mode label from the changed config.
                PlayerFilterConfig.toggleWhitelistOnly();
                m_232761_();
            }).m_252794_(left + PANEL_WIDTH - 120, searchY).m_253046_(110, 20).m_253136_());

            List<String> players = filteredPlayers();
            this.filteredPlayerCount = players.size();
            // This is ceiling division with at least one page. 21 players at 10 rows give 3 pages;
            // 0 players still give 1 page.
            this.totalPages = Math.max(1, (players.size() + rowsPerPage - 1) / rowsPerPage);
            // This pulls page back into range when the list shrinks. For example, page 2 with 5
            // matches at 10 rows becomes page 0.
            this.page = Math.max(0, Math.min(this.page, this.totalPages - 1));

            int start = this.page * rowsPerPage;
            // The loop stops early on a last page that is not full.
            for (int index = 0; index < rowsPerPage; index++) {
                int playerIndex = start + index;
                if (playerIndex >= players.size()) {
                    break;
                }

                String playerName = players.get(playerIndex);
                int y = rowsY + index * 22;
                this.m_142416_(Button.m_253074_(rowText(playerName), button -> {
                    // Only this row's label is refreshed. Toggling does not change which names
                    // match or their order, so no rebuild is needed.
                    PlayerFilterConfig.togglePlayer(playerName);
                    button.m_93666_(rowText(playerName));
                }).m_252794_(left + 10, y).m_253046_(340, 20).m_253136_());
            }

            this.m_142416_(Button.m_253074_(Component.m_237115_("screen.xaeros_playerposition.filter.prev"), button -> {
                // Clicks on the first page do nothing.
                if (this.page > 0) {
                    this.page--;
                    m_232761_();
                }
            }).m_252794_(left + 10, bottomRowY).m_253046_(90, 20).m_253136_());

            this.m_142416_(Button.m_253074_(Component.m_237115_("screen.xaeros_playerposition.filter.next"), button -> {
                // Clicks on the last page do nothing. totalPages comes from the most recent
                // rebuild.
                if (this.page + 1 < this.totalPages) {
                    this.page++;
                    m_232761_();
                }
            }).m_252794_(left + 110, bottomRowY).m_253046_(90, 20).m_253136_());

            this.m_142416_(Button.m_253074_(Component.m_237115_("screen.xaeros_playerposition.filter.done"),
                    button -> m_7379_()).m_252794_(left + PANEL_WIDTH - 100, bottomRowY).m_253046_(90, 20).m_253136_());

            // This runs last so it refers to the search field built in this pass.
            m_264313_(this.searchField);
        } finally {
            rebuilding = false;
        }
    }

    private List<String> filteredPlayers() {
        // The names are copied into a new list so the removeIf below leaves the store's collection
        // unchanged. The order is whatever the store returns.
        List<String> players = new ArrayList<>(PlayerPositionStore.getKnownPlayerNames(this.f_96541_));
        // Matching is a case-insensitive substring test on the trimmed query, so "ab" keeps
        // "Cabbage". A blank or all-space query keeps every name.
        String query = this.searchQuery.toLowerCase(Locale.ROOT).trim();
        if (!query.isEmpty()) {
            players.removeIf(name -> !name.toLowerCase(Locale.ROOT).contains(query));
        }

        return players;
    }

    private Component rowText(String playerName) {
        // The mark shows whether the name is currently in the filter set, and it is recomputed on
        // every call.
        String mark = PlayerFilterConfig.contains(playerName) ? "[x] " : "[ ] ";
        return Component.m_237113_(mark + playerName);
    }

    private Component modeText() {
        return PlayerFilterConfig.whitelistOnly()
                ? Component.m_237115_("screen.xaeros_playerposition.filter.mode.whitelist")
                : Component.m_237115_("screen.xaeros_playerposition.filter.mode.all");
    }

    @Override
    public void m_7379_() {
        // This goes back to the screen this one was opened from, and only when f_96541_ is set.
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this.parent);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);

        // This uses the same panel maths as the rebuild, plus a right edge clamped 10 px inside
        // the screen. The two must stay in step or the widgets drift off the panel.
        int left = Math.max(10, this.f_96543_ / 2 - PANEL_WIDTH / 2);
        int top = Math.max(10, this.f_96544_ / 2 - PANEL_HEIGHT / 2);
        int right = Math.min(this.f_96543_ - 10, left + PANEL_WIDTH);
        int bottom = Math.min(this.f_96544_ - 10, top + PANEL_HEIGHT);
        // A translucent fill is drawn first, then 1 px borders along the top, bottom, left and
        // right.
        graphics.m_280509_(left, top, right, bottom, 0xD0101018);
        graphics.m_280509_(left, top, right, top + 1, 0xFF9090A0);
        graphics.m_280509_(left, bottom - 1, right, bottom, 0xFF9090A0);
        graphics.m_280509_(left, top, left + 1, bottom, 0xFF9090A0);
        graphics.m_280509_(right - 1, top, right, bottom, 0xFF9090A0);

        // The widgets are drawn after the panel so they appear on top of it.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, top + 6, 0xFFFFFF);

        Component helper = PlayerFilterConfig.whitelistOnly()
                ? Component.m_237115_("screen.xaeros_playerposition.filter.desc.whitelist")
                : Component.m_237115_("screen.xaeros_playerposition.filter.desc.all");
        // The helper line sits at bottom - 46, the same line the rows-per-page count is fitted
        // above.
        graphics.m_280614_(this.f_96547_, helper, left + 10, bottom - 46, 0xC0C0C0, false);

        // page is zero-based, so it is shown as page + 1 together with the filtered player count.
        Component pageText = Component.m_237110_("screen.xaeros_playerposition.filter.page",
                this.page + 1, this.totalPages, this.filteredPlayerCount);
        graphics.m_280614_(this.f_96547_, pageText, left + 205, bottom - 18, 0xC0C0C0, false);

        // This uses the count from the last rebuild, so the message follows the current query.
        if (this.filteredPlayerCount == 0) {
            graphics.m_280653_(this.f_96547_, Component.m_237115_("screen.xaeros_playerposition.filter.empty"),
                    this.f_96543_ / 2, top + 108, 0xFFB0B0B0);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
