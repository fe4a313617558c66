// Stand-in for Minecraft's KeyMapping: a named key binding that counts its presses until they are consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    public static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private int key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        // The input type is ignored here; the game builds the bound key from both type and code.
        this(name, key, category);
    }

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        ALL.add(this);
    }

    /** A press of a physical key: every mapping bound to it gets one click. */
    public static void click(int key) {
        // Every mapping on the key gets a click here, unlike the game, whose key map keeps one
        // mapping per key.
        for (KeyMapping mapping : ALL) {
            if (mapping.key == key && key != -1) {
                mapping.clickCount++;
            }
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public boolean m_90859_() { return consumeClick(); }
}
