/*
 * Holds the client's player filter: a whitelist-only flag and a set of allowed names, stored as
 * Gson JSON in the Forge config directory. Every read and write of the shared Data holds LOCK, and
 * every change is written to disk at once through saveLocked. Names are stored trimmed and
 * lower-cased with Locale.ROOT, so all lookups ignore case and surrounding spaces. Until load
 * runs, the defaults apply: the filter is off and the set is empty.
 */
package com.qualaza.playerposition.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraftforge.fml.loading.FMLPaths;

public final class PlayerFilterConfig {
    /**
     * Turning off HTML escaping keeps characters such as < or = readable in the saved names.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("xaeros-playerposition-client.json");
    private static final Object LOCK = new Object();

    /**
     * The whole object is replaced on load and reset, and it is only read or changed while LOCK is
     * held.
     */
    private static Data data = new Data();

    private PlayerFilterConfig() {
    }

    public static void load() {
        synchronized (LOCK) {
            // When the file is missing, the defaults are written out so the file exists for later
            // edits.
            if (!Files.exists(FILE)) {
                saveLocked();
                return;
            }

            try (Reader reader = Files.newBufferedReader(FILE)) {
                Data loaded = GSON.fromJson(reader, Data.class);
                // Gson returns null for an empty file, and that case also falls back to the
                // defaults.
                if (loaded == null) {
                    data = new Data();
                } else {
                    loaded.normalize();
                    data = loaded;
                }
            } catch (IOException | RuntimeException ignored) {
                data = new Data();
            }
        }
    }

    public static void save() {
        synchronized (LOCK) {
            saveLocked();
        }
    }

    /**
     * The caller must hold LOCK. IO errors are swallowed, so after a failed write the in-memory
     * state can differ from the file on disk.
     */
    private static void saveLocked() {
        try {
            Path parent = FILE.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            // Write to a temporary file first, then replace the config in one move
            Path temporary = FILE.resolveSibling(FILE.getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(temporary)) {
                GSON.toJson(data, writer);
            }
            try {
                Files.move(temporary, FILE, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ignored) {
                Files.move(temporary, FILE, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException ignored) {
        }
    }

    public static boolean whitelistOnly() {
        synchronized (LOCK) {
            return data.whitelistOnly;
        }
    }

    public static void toggleWhitelistOnly() {
        synchronized (LOCK) {
            data.whitelistOnly = !data.whitelistOnly;
            saveLocked();
        }
    }

    public static boolean contains(String playerName) {
        if (playerName == null) return false;
        synchronized (LOCK) {
            return data.allowedPlayers.contains(normalize(playerName));
        }
    }

    public static void togglePlayer(String playerName) {
        if (playerName == null || playerName.isBlank()) {
            return;
        }

        synchronized (LOCK) {
            String normalized = normalize(playerName);
            // Set.add returns false when the name is already present, so the same call removes it.
            // For example, toggling " Steve " stores "steve", and toggling "STEVE" afterwards
            // removes it.
            if (!data.allowedPlayers.add(normalized)) {
                data.allowedPlayers.remove(normalized);
            }
            saveLocked();
        }
    }

    public static boolean shouldRender(String playerName) {
        synchronized (LOCK) {
            // With whitelistOnly off, every name renders, null included. With it on, null never
            // renders, and other names render only if their normalized form is in the set.
            return !data.whitelistOnly || playerName != null && data.allowedPlayers.contains(normalize(playerName));
        }
    }

    public static void reset() {
        synchronized (LOCK) {
            data = new Data();
            saveLocked();
        }
    }

    private static String normalize(String playerName) {
        return playerName.trim().toLowerCase(Locale.ROOT);
    }

    private static final class Data {
        boolean whitelistOnly;
        Set<String> allowedPlayers = new HashSet<>();

        /**
         * This cleans names from a hand-edited file. A null set becomes empty, null and blank
         * entries are dropped, and entries that differ only in case or spaces merge into one.
         */
        void normalize() {
            if (allowedPlayers == null) {
                allowedPlayers = new HashSet<>();
                return;
            }
            Set<String> normalized = new HashSet<>(allowedPlayers.size());
            for (String player : allowedPlayers) {
                if (player != null && !player.isBlank()) {
                    normalized.add(PlayerFilterConfig.normalize(player));
                }
            }
            allowedPlayers = normalized;
        }
    }
}
