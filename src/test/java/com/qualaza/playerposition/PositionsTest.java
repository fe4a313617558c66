/*
 * Checks on the Forge form how player positions reach the client store. A snapshot arrives at
 * login and then on every twentieth server tick, and a logout clears the store. It also checks
 * that decoding refuses a bad entry count or a non-finite coordinate.
 */
package com.qualaza.playerposition;

import static host.Consoles.run;
import static host.Consoles.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;

import host.Consoles;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Snapshots and seeds sent on login and every 20 ticks, the client's store, its clearing on logout. */
class PositionsTest {
    @BeforeAll
    static void start() throws Exception {
        Consoles.start("forge");
    }

    /**
     * Formats one store line the way Consoles.store prints it. The yaw is fixed at 0.0 because
     * console-joined players face yaw 0.
     */
    static String row(String name, String dimension, String position) {
        return "  " + name + " " + uuid(name) + " " + dimension + " " + position + " yaw 0.0\n";
    }

    @Test
    void snapshotAndSeedArriveOnLoginAndEveryTwentiethTick() {
        String alice = row("Alice", "minecraft:overworld", "0.0 64.0 0.0");
        // Alice's login alone fills the store, with last server tick 0.
        run("join Alice 0 64 0");
        assertEquals("store: fresh server data true, last server tick 0, seed 8675309\n" + alice + "known names: [Alice]\n", Consoles.store());
        // Bob joins at tick 0 and 19 ticks pass. His name is already known, but his row only
        // appears with the tick-20 snapshot that follows.
        run("join Bob 1 2 3 minecraft:the_nether", "tick 19");
        assertEquals("store: fresh server data true, last server tick 0, seed 8675309\n" + alice + "known names: [Alice, Bob]\n", Consoles.store());
        run("tick 1");
        assertEquals("store: fresh server data true, last server tick 20, seed 8675309\n" + alice + row("Bob", "minecraft:the_nether", "1.0 2.0 3.0")
            + "known names: [Alice, Bob]\n", Consoles.store());
        run("leave Alice");
        // Leaving resets the store completely: data not fresh, tick -1, seed null, no rows and no
        // names.
        assertEquals("store: fresh server data false, last server tick -1, seed null\nknown names: []\n", Consoles.store());
    }

    /**
     * Returns either the entry count or the exception message, so several outcomes can be joined
     * into one string.
     */
    static String decode(FriendlyByteBuf buffer) {
        try {
            return PlayerPositionsPayload.decode(buffer).getEntries().size() + " entries";
        } catch (RuntimeException e) {
            return e.getMessage();
        }
    }

    public static class Decode implements Supplier<String> {
        @Override
        public String get() {
            // A real encode of one entry whose x is positive infinity, to test the non-finite
            // check.
            FriendlyByteBuf infinite = new FriendlyByteBuf();
            PlayerPositionsPayload.encode(new PlayerPositionsPayload(5, List.of(
                new PlayerPositionsPayload.Entry(UUID.randomUUID(), "Bob", "minecraft:overworld", Double.POSITIVE_INFINITY, 1, 2, 0))), infinite);
            // Hand-built buffers hold a leading varint 5, like the payload's first field, followed
            // by entry counts of -1 and 513. Both counts are refused.
            return decode(new FriendlyByteBuf().writeVarInt(5).writeVarInt(-1)) + "; " + decode(new FriendlyByteBuf().writeVarInt(5).writeVarInt(513))
                + "; " + decode(infinite);
        }
    }

    @Test
    void decodeRefusesABadEntryCountAndANonFinitePosition() throws Exception {
        // Consoles.in runs Decode inside the host, and the three messages come back in the order
        // they were built.
        assertEquals("Invalid player snapshot size: -1; Invalid player snapshot size: 513; Non-finite player position in snapshot", Consoles.in(Decode.class));
    }
}
