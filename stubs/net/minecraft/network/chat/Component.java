// Stand-in for Minecraft's Component: chat text whose translatable parts resolve from the mods' en_us.json files.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent m_237113_(String text) { return literal(text); }

    static MutableComponent m_237115_(String key) { return translatable(key); }

    static MutableComponent m_237110_(String key, Object... args) { return translatable(key, args); }

    static MutableComponent m_237119_() { return empty(); }
}
