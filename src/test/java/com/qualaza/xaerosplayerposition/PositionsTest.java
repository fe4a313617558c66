package com.qualaza.xaerosplayerposition;

import static host.Consoles.run;
import static host.Consoles.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;

import host.Consoles;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The server's position broadcast, the client's store and its clearing on logout. */
class PositionsTest {
    @BeforeAll
    static void start() throws Exception {
        Consoles.start("neoforge");
    }

    static String row(String name, String dimension, String position) {
        return "  " + name + " " + uuid(name) + " " + dimension + " " + position + " yaw 0.0\n";
    }

    @Test
    void broadcastEveryTwentyTicksReachesTheStoreAndLocalSnapshotsWinEveryTenTicks() throws Exception {
        // After 19 ticks there has been no broadcast yet. Only local players are stored, and Bob,
        // who is in the nether, is missing even though his name is known.
        run("join Alice 0 64 0", "join Bob 1 2 3 minecraft:the_nether", "join Dave 5 64 5", "tick 19");
        String alice = row("Alice", "minecraft:overworld", "0.0 64.0 0.0");
        String dave = row("Dave", "minecraft:overworld", "5.0 64.0 5.0");
        String bob = row("Bob", "minecraft:the_nether", "1.0 2.0 3.0");
        assertEquals("store: fresh server data false\n" + alice + dave + "known names: [Alice, Bob, Dave]\n", Consoles.store());
        // The twentieth tick brings the first broadcast, which adds Bob.
        run("tick 1");
        assertEquals("store: fresh server data true\n" + alice + bob + dave + "known names: [Alice, Bob, Dave]\n", Consoles.store());
        // Dave moves at tick 25: the local snapshot takes it at tick 30 and wins over the server's tick-20 data.
        run("tick 5", "move Dave 6 64 6", "tick 4", "leave Bob");
        // At tick 29 nothing has changed yet. Bob's leaving does not remove him until the next
        // broadcast.
        assertEquals("store: fresh server data true\n" + alice + bob + dave + "known names: [Alice, Bob, Dave]\n", Consoles.store());
        run("tick 1");
        assertEquals("store: fresh server data true\n" + alice + bob + row("Dave", "minecraft:overworld", "6.0 64.0 6.0")
            + "known names: [Alice, Bob, Dave]\n", Consoles.store());
        // The next broadcast replaces the server snapshot: Bob is gone.
        run("join Carol 9 9 9 minecraft:the_end", "tick 10");
        assertEquals("store: fresh server data true\n" + alice + row("Carol", "minecraft:the_end", "9.0 9.0 9.0")
            + row("Dave", "minecraft:overworld", "6.0 64.0 6.0") + "known names: [Alice, Carol, Dave]\n", Consoles.store());
        // Server data is fresh for five seconds; the local snapshot stays.
        Thread.sleep(5100);
        assertEquals("store: fresh server data false\n" + alice + row("Dave", "minecraft:overworld", "6.0 64.0 6.0")
            + "known names: [Alice, Carol, Dave]\n", Consoles.store());
        // Logging out clears the entries and the known names.
        run("leave Alice");
        assertEquals("store: fresh server data false\nknown names: []\n", Consoles.store());
    }
}
