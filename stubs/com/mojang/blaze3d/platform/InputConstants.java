// Stand-in for Mojang's InputConstants: key codes, and the key state read from the window through GLFW as the game does.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    public static final int KEY_P = GLFW.GLFW_KEY_P;
    public static final int KEY_TAB = GLFW.GLFW_KEY_TAB;

    private InputConstants() {
    }

    public static boolean isKeyDown(long window, int key) {
        return GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS;
    }

    public enum Type {
        KEYSYM
    }
}
