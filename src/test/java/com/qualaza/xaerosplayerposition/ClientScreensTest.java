/*
 * Checks the NeoForge form's filter screen, its snake_case settings file, how the file reloads on
 * good, empty and malformed content, and the social screen's teleport button. The tests share one
 * start, twelve players and one settings file. They run in method-name order, so the screen test
 * reads the seeded file before the reload test overwrites it.
 */
package com.qualaza.xaerosplayerposition;

import static host.Consoles.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualaza.xaerosplayerposition.client.config.PlayerFilterConfig;

import host.Consoles;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The filter screen and its settings file, and the teleport button on the social screen. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class ClientScreensTest {
    static Path settings;

    @BeforeAll
    static void start() throws Exception {
        Path dir = Files.createTempDirectory("config");
        System.setProperty("host.configDir", dir.toString());
        settings = dir.resolve("xaeros-playerposition-client.json");
        // The seeded name "BoB" has mixed case, to show that matching ignores case.
        Files.writeString(settings, "{\"whitelist_only\": true, \"allowed_players\": [\"BoB\"]}");
        Consoles.start("neoforge");
        run("join Alice 0 64 0", "join Bob 1 64 1");
        for (int i = 1; i <= 10; i++) {
            run("join P" + (i < 10 ? "0" + i : i) + " 0 64 0");
        }
    }

    @Test
    void filterKeyOpensTheScreenReadingTheSettingsAndEveryControlWorks() throws IOException {
        // The social screen is opened first, so Done on the filter screen returns to it.
        run("social");
        assertEquals("pressed key.xaeros-playerposition.open_filter; screen: PlayerFilterScreen\n", run("key open_filter"));
        String screen = run("screen");
        assertTrue(screen.contains("\"Show: Whitelist\"") && screen.contains("\"[x] Bob\"") && screen.contains("\"[ ] Alice\""));
        assertTrue(screen.contains("\"Page 1 / 2 (12 players)\""));
        assertTrue(run("click Next", "screen").contains("\"Page 2 / 2 (12 players)\""));
        assertTrue(run("click Prev", "screen").contains("\"Page 1 / 2 (12 players)\""));
        run("click Search", "type p1");
        screen = run("screen");
        assertTrue(screen.contains("\"[ ] P10\"") && screen.contains("\"Page 1 / 1 (1 players)\"") && !screen.contains("Alice"));
        run("click [ ] P10", "click Show: Whitelist");
        JsonObject saved = JsonParser.parseString(Files.readString(settings)).getAsJsonObject();
        // The saved file has whitelist_only turned off and lower-cased names in the order bob,
        // p10.
        assertEquals("false [\"bob\",\"p10\"]", saved.get("whitelist_only") + " " + saved.get("allowed_players"));
        assertEquals("clicked \"Done\"; screen: SocialInteractionsScreen\n", run("click Done"));
        // Closes the social screen left open after Done.
        run("close");
    }

    /** Whether the filter lets Bob and P10 through, after the settings file is read again. */
    static String load(String content) {
        try {
            Files.writeString(Path.of(System.getProperty("host.configDir"), "xaeros-playerposition-client.json"), content);
        } catch (IOException e) {
            // get cannot throw checked exceptions, so the IOException is rethrown unchecked.
            throw new UncheckedIOException(e);
        }
        PlayerFilterConfig.load();
        return PlayerFilterConfig.whitelistOnly() + " " + PlayerFilterConfig.shouldRender("Bob") + " " + PlayerFilterConfig.shouldRender("P10");
    }

    public static class Settings implements Supplier<String> {
        @Override
        public String get() {
            // Four cases run in order. "BOB" gives true true false, so names match without case.
            // The empty file keeps the previous settings. A malformed file resets to everyone
            // shown, giving false true true. A whitelist with no list lets no one through, giving
            // true false false.
            return load("{\"whitelist_only\": true, \"allowed_players\": [\"BOB\"]}") + ", " + load("") + ", " + load("{\"whitelist_only\": tru")
                + ", " + load("{\"whitelist_only\": true}");
        }
    }

    @Test
    void settingsAreReadCaseFreeAndEmptyKeepsThemWhileMalformedResetsThem() throws Exception {
        assertEquals("true true false, true true false, false true true, true false false", Consoles.in(Settings.class));
        // Loading leaves the file exactly as the last case wrote it.
        assertEquals("{\"whitelist_only\": true}", Files.readString(settings));
    }

    @Test
    void teleportButtonIsAbsentOnOwnEntryAndInactiveWithoutTheChannel() throws Exception {
        String social = run("social");
        assertTrue(social.contains("entry Alice: no buttons\n") && social.contains("entry Bob: button at 398,90 20x20 active=true"));
        // Once the channels are dropped, Bob's button turns inactive and a click does nothing.
        Consoles.in(host.Server.DropChannels.class);
        assertTrue(run("social").contains("entry Bob: button at 398,90 20x20 active=false"));
        assertEquals("clicked Bob's teleport button (not taken)\n", run("teleport Bob"));
        assertFalse(run("chat Bob").contains("teleport"));
    }
}
