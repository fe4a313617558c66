// Stand-in for Minecraft's ChatFormatting (the game is not available here): the chat colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only three of the game's formatting codes exist here.
     */
    RED, GREEN, WHITE
}
