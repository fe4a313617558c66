/*
 * Keeps the client's player filter, a whitelist-only flag plus a set of allowed names, in a JSON
 * file in the config directory. The file is loaded at startup and rewritten after every change.
 * Names are stored and compared in lower case with Locale.ROOT, so matching ignores case.
 * shouldRender combines both settings: with the flag off every name passes, and with it on only
 * listed names do. All state lives in one static Data instance, which load may replace.
 */
package com.qualaza.xaerosplayerposition.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.neoforged.fml.loading.FMLPaths;

/**
 * 管理客户端筛选配置：
 * - 展示模式（全部在线玩家 / 仅白名单）
 * - 白名单名单
 */
public final class PlayerFilterConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("xaeros-playerposition-client.json");
    private static Data data = new Data();

    private PlayerFilterConfig() {
    }

    public static void load() {
        // A missing file is written out with the default settings and nothing is read.
        if (!Files.exists(FILE)) {
            save();
            return;
        }
        try (Reader reader = Files.newBufferedReader(FILE)) {
            Data loaded = GSON.fromJson(reader, Data.class);
            // Gson returns null for an empty file; in that case the current in-memory data is kept
            // unchanged.
            if (loaded != null) {
                loaded.normalize();
                data = loaded;
            }
        } catch (IOException | JsonParseException ignored) {
            // Unreadable or malformed JSON resets the settings to defaults without rewriting the
            // file, so the bad file stays on disk until the next change saves over it.
            data = new Data();
        }
    }

    public static void save() {
        try {
            // Creates the config directory if it is absent. Write failures are dropped, and the
            // in-memory settings stay in effect for the rest of the session.
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException ignored) {
        }
    }

    public static boolean whitelistOnly() {
        return data.whitelistOnly;
    }

    public static void toggleWhitelistOnly() {
        data.whitelistOnly = !data.whitelistOnly;
        save();
    }

    public static boolean contains(String playerName) {
        return data.allowedPlayers.contains(normalize(playerName));
    }

    public static void togglePlayer(String playerName) {
        String normalized = normalize(playerName);
        // remove returns false when the name was absent, so one call flips membership; for
        // example, toggling 'Steve' twice first adds 'steve' and then removes it.
        if (!data.allowedPlayers.remove(normalized)) {
            data.allowedPlayers.add(normalized);
        }
        save();
    }

    public static boolean shouldRender(String playerName) {
        // With whitelist-only off this is true for any name. With it on, 'ALEX' passes only if
        // 'alex' is in the set.
        return !data.whitelistOnly || data.allowedPlayers.contains(normalize(playerName));
    }

    private static String normalize(String playerName) {
        // Locale.ROOT keeps lower-casing independent of the system language; under a Turkish
        // locale, for example, 'I' would not lower to 'i'.
        return playerName.toLowerCase(Locale.ROOT);
    }

    private static final class Data {
        @SerializedName("whitelist_only")
        boolean whitelistOnly = false;

        @SerializedName("allowed_players")
        Set<String> allowedPlayers = new HashSet<>();

        void normalize() {
            // A file that has no allowed_players key leaves the set null; it is replaced with an
            // empty set so later lookups do not throw. A null entry in the list is dropped.
            if (allowedPlayers == null) {
                allowedPlayers = new HashSet<>();
                return;
            }
            // Mixed-case entries edited into the file by hand are lowered here so they match
            // normalized lookups; 'Alex' and 'alex' collapse into one entry.
            Set<String> normalized = new HashSet<>(allowedPlayers.size());
            for (String player : allowedPlayers) {
                if (player != null) {
                    normalized.add(player.toLowerCase(Locale.ROOT));
                }
            }
            allowedPlayers = normalized;
        }
    }
}
