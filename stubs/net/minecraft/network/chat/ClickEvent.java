// Stand-in for Minecraft's ClickEvent: what clicking a piece of chat does.
package net.minecraft.network.chat;

public record ClickEvent(Action action, String value) {
    public String getValue() {
        return value;
    }

    public enum Action {
        /**
         * Only this action; the game's also opens links and suggests commands.
         */
        RUN_COMMAND
    }
}
