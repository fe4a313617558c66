// Stand-in for Minecraft's DebugScreenOverlay (F3): never shown here.
package net.minecraft.client.gui.components;

public class DebugScreenOverlay {
    public boolean showDebugScreen() {
        // Always false here, unlike the game's F3 toggle.
        return false;
    }
}
