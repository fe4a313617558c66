// Stand-in for Minecraft's MutableComponent: literal or translatable contents, a style and appended siblings.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static Map<String, String> language;
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting color) {
        style = style.withColor(color);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> styler) {
        style = styler.apply(style);
        return this;
    }

    public MutableComponent m_7220_(Component sibling) { return append(sibling); }

    public MutableComponent m_130940_(ChatFormatting color) { return withStyle(color); }

    public MutableComponent m_130938_(UnaryOperator<Style> styler) { return withStyle(styler); }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        // Callers cannot change siblings through this list here, unlike the game's getter, which
        // hands back the component's own modifiable list.
        return Collections.unmodifiableList(siblings);
    }

    /** This part's own text, without its siblings: a translation is resolved and its %s / %n$s arguments filled. */
    public String contentsString() {
        if (args == null) {
            return text;
        }
        String pattern = language().getOrDefault(text, text);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            int end = i + 1;
            while (end < pattern.length() && Character.isDigit(pattern.charAt(end))) {
                end++;
            }
            if (end < pattern.length() && pattern.charAt(end) == '%') {
                out.append('%');
                i = end;
                continue;
            }
            int index = next++;
            if (end > i + 1 && pattern.startsWith("$s", end)) {
                index = Integer.parseInt(pattern.substring(i + 1, end)) - 1;
                end++;
            }
            // A missing argument becomes empty text in this stub; the game treats an index beyond
            // the arguments as a format error instead.
            Object arg = index < args.length ? args[index] : "";
            out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
            i = end;
        }
        return out.toString();
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(contentsString());
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            try {
                var files = MutableComponent.class.getClassLoader().getResources("assets");
                List<URL> langs = new ArrayList<>();
                for (URL assets : Collections.list(files)) {
                    // Only assets folders on disk are scanned, so language files packed inside
                    // jars are skipped, unlike the game, which loads them from every resource
                    // pack.
                    if ("file".equals(assets.getProtocol())) {
                        java.io.File[] mods = new java.io.File(assets.toURI()).listFiles();
                        for (java.io.File mod : mods == null ? new java.io.File[0] : mods) {
                            java.io.File lang = new java.io.File(mod, "lang/en_us.json");
                            if (lang.isFile()) {
                                langs.add(lang.toURI().toURL());
                            }
                        }
                    }
                }
                for (URL url : langs) {
                    try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        Map<String, String> entries = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
                        language.putAll(entries);
                    }
                }
            } catch (IOException | java.net.URISyntaxException e) {
                throw new IllegalStateException("Cannot read the language files", e);
            }
        }
        return language;
    }
}
