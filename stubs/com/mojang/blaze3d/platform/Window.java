// Stand-in for Mojang's Window: the game window's GLFW handle and its GUI-scaled size.
package com.mojang.blaze3d.platform;

public class Window {
    private final long handle;
    /**
     * Fixed here; Minecraft's Window recomputes it on resize or GUI-scale change.
     */
    private final int guiScaledWidth;
    private final int guiScaledHeight;

    public Window(long handle, int guiScaledWidth, int guiScaledHeight) {
        this.handle = handle;
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public long getWindow() {
        return handle;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }

    public long m_85439_() { return getWindow(); }

    public int m_85445_() { return getGuiScaledWidth(); }
}
