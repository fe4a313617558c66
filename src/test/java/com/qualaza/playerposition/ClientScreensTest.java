/*
 * Drives a Forge client through the host console to check the player filter screen against a
 * settings file written before start-up, and the teleport button on each social screen entry. All
 * tests share one start, twelve joined players and one settings file. Because of that, the tests
 * run in method-name order. The test that drops the server channels sorts last by name.
 */
package com.qualaza.playerposition;

import static host.Consoles.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.Consoles;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import net.minecraft.client.Minecraft;

/** The filter screen and its settings file, and the teleport button on the social screen. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class ClientScreensTest {
    /**
     * Shared so the first test can read back what the screen saved.
     */
    static Path settings;

    @BeforeAll
    static void start() throws Exception {
        // The temporary directory is set as host.configDir before Consoles.start, so the started
        // client sees the file seeded here.
        Path dir = Files.createTempDirectory("config");
        System.setProperty("host.configDir", dir.toString());
        settings = dir.resolve("xaeros-playerposition-client.json");
        // The padded "  BoB " and the blank " " check input handling. Bob shows ticked, and the
        // saved list holds only "bob" and "p10". So names are trimmed and lower-cased, and the
        // blank entry is dropped.
        Files.writeString(settings, "{\"whitelistOnly\": true, \"allowedPlayers\": [\"  BoB \", \" \"]}");
        Consoles.start("forge");
        // Alice, Bob and P01..P10 make twelve players, which is the count the page labels expect.
        run("join Alice 0 64 0", "join Bob 1 64 1");
        for (int i = 1; i <= 10; i++) {
            // The zero padding turns i=3 into "P03" and i=10 into "P10". The later search for "p1"
            // therefore matches only P10, because P01..P09 contain "p0".
            run("join P" + (i < 10 ? "0" + i : i) + " 0 64 0");
        }
    }

    @Test
    void filterKeyOpensOneScreenReadingTrimmedNamesAndEveryControlWorks() throws IOException {
        // On the first press the key is bound to P and the filter screen opens.
        assertEquals("bound key.xaeros_playerposition.open_filter to P; pressed key.xaeros_playerposition.open_filter; screen: PlayerFilterScreen\n", run("key open_filter"));
        // This second press comes while the screen is already open. Done later closes to no
        // screen, so no second filter screen was stacked underneath.
        run("key open_filter");
        String screen = run("screen");
        // Whitelist mode comes from whitelistOnly true. Bob is ticked through the trimmed,
        // case-free match on "  BoB ".
        assertTrue(screen.contains("\"Show: Whitelist\"") && screen.contains("\"[x] Bob\"") && screen.contains("\"[ ] Alice\""));
        assertTrue(screen.contains("\"Page 1 / 2 (12 players)\""));
        assertTrue(run("click Next", "screen").contains("\"Page 2 / 2 (12 players)\""));
        assertTrue(run("click Prev", "screen").contains("\"Page 1 / 2 (12 players)\""));
        // The search is case-free: "p1" finds P10 and hides Alice, leaving one player on one page.
        run("click Search", "type p1");
        screen = run("screen");
        assertTrue(screen.contains("\"[ ] P10\"") && screen.contains("\"Page 1 / 1 (1 players)\"") && !screen.contains("Alice"));
        // Ticking P10 and switching the show mode each change the settings, and the saved file is
        // then read straight from disk.
        run("click [ ] P10", "click Show: Whitelist");
        JsonObject saved = JsonParser.parseString(Files.readString(settings)).getAsJsonObject();
        // whitelistOnly has flipped to false, and the list keeps lower-cased names in the order
        // bob, p10.
        assertEquals("false [\"bob\",\"p10\"]", saved.get("whitelistOnly") + " " + saved.get("allowedPlayers"));
        // After saving, no ".tmp" sibling of the settings file is left behind.
        assertFalse(Files.exists(settings.resolveSibling("xaeros-playerposition-client.json.tmp")));
        // The filter screen was opened from no other screen, so Done leaves none open.
        assertEquals("clicked \"Done\"; screen: none\n", run("click Done"));
    }

    @Test
    void filterScreenOnAShortWindowKeepsItsRowsOffTheBottomButtons() throws Exception {
        run("key open_filter");
        // Lays the open filter screen out again in a short window. Next must still be clickable
        // there, which shows the rows do not cover the bottom buttons.
        Consoles.in(ShortWindow.class);
        assertTrue(run("click Next", "screen").contains("\"Page 2 / 2 (12 players)\""));
        run("click Done");
    }

    /** The window is resized to a 480x270 GUI, the size at 1920x1080 with GUI scale 4, and the open screen laid out again. */
    public static class ShortWindow implements Supplier<String> {
        @Override
        public String get() {
            // init acts on the screen currently open, so a screen must be open before this runs,
            // as the test's first step ensures. Otherwise screen is null.
            Minecraft.getInstance().screen.init(Minecraft.getInstance(), 480, 270);
            // Only the side effect matters, so an empty string is returned.
            return "";
        }
    }

    @Test
    void teleportButtonIsAbsentOnOwnEntryAndInactiveWithoutTheChannel() throws Exception {
        String social = run("social");
        // Alice is the local player, so her own entry has no teleport button, while Bob's button
        // is active.
        assertTrue(social.contains("entry Alice: no buttons\n") && social.contains("entry Bob: button at 398,90 20x20 active=true"));
        assertTrue(social.contains("texture xaeros_playerposition:textures/gui/sprites/teleport_button.png at 398,90 size 20x20"));
        // Once the server channels are dropped, Bob's button turns inactive.
        Consoles.in(host.Server.DropChannels.class);
        assertTrue(run("social").contains("entry Bob: button at 398,90 20x20 active=false"));
        // Clicking the inactive button is not taken, and Bob receives no teleport prompt.
        assertEquals("clicked Bob's teleport button (not taken)\n", run("teleport Bob"));
        assertFalse(run("chat Bob").contains("teleport"));
    }
}
