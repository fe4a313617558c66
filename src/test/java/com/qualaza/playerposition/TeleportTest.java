/*
 * Checks on the Forge form the whole life of a teleport request. The request is sent over the
 * mod's network channel, answered with /tpaccept or /tpdeny, and reported in chat to both players.
 * The tests share one server with Alice, Bob and Carol (in the Nether) and a teleport listener
 * registered once. Before each test, Alice is put back at the origin, 100 ticks pass, and every
 * chat is read. Reading a chat empties it, so each test sees only its own messages.
 */
package com.qualaza.playerposition;

import static host.Consoles.run;
import static host.Consoles.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Consoles;
import host.Server;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Requests over the SimpleChannel, /tpaccept and /tpdeny, and the clean-up on logout and server stop. */
class TeleportTest {
    /**
     * Requests are answered by the requester's UUID, so Alice's UUID is the argument to /tpaccept
     * and /tpdeny.
     */
    static final String ALICE = uuid("Alice").toString();

    @BeforeAll
    static void start() throws Exception {
        Consoles.start("forge");
        run("join Alice 0 64 0", "join Bob 10 64 5", "join Carol 100 70 -30 minecraft:the_nether");
        // Registered once for the whole class, because the block and the NaN cases depend on it.
        Consoles.in(Listener.class);
    }

    @BeforeEach
    void coolDown() {
        // The 100 ticks let the request cooldown from the previous test run out.
        run("move Alice 0 64 0", "tick 100", "chat Alice", "chat Bob", "chat Carol");
    }

    /** Cancels a teleport to x 7; sends a teleport to x 9 nowhere (a non-finite y). */
    public static class Listener implements Supplier<String> {
        @SubscribeEvent
        public void onTeleport(EntityTeleportEvent.TeleportCommand event) {
            // Alice teleports to the target's coordinates, so the tests move Bob to x 7 or x 9 to
            // pick a case.
            if (event.getTargetX() == 7.0) {
                event.setCanceled(true);
            } else if (event.getTargetX() == 9.0) {
                // A NaN y makes the destination non-finite, and the test expects that teleport to
                // be blocked like a cancelled one.
                event.setTargetY(Double.NaN);
            }
        }

        @Override
        public String get() {
            // Registering this instance hooks up the annotated onTeleport. It runs through
            // Consoles.in so that it lands on the host's bus.
            MinecraftForge.EVENT_BUS.register(this);
            return "";
        }
    }

    /** Another player's client sends a request: from Zed to Bob. */
    public static class ZedRequestsBob implements Supplier<String> {
        @Override
        public String get() {
            Connection connection = Minecraft.getInstance().getConnection().getConnection();
            // Keeps Alice's server player so it can be put back. Later requests from this client
            // must again come from Alice.
            ServerPlayer alice = connection.serverPlayer;
            // While Zed is swapped in, the server treats the request sent on the next line as
            // coming from Zed.
            connection.serverPlayer = Server.player("Zed");
            XaerosPlayerPosition.NETWORK.sendToServer(new TeleportRequestPayload(uuid("Bob")));
            connection.serverPlayer = alice;
            return "";
        }
    }

    public static class StopServer implements Supplier<String> {
        @Override
        public String get() {
            // Only the stop event is posted. The host keeps running, so a command can still be
            // sent after it.
            MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
            return "";
        }
    }

    @Test
    void requestPromptsAcceptTeleportsAndDenyTells() throws Exception {
        assertEquals("clicked Carol's teleport button\n", run("teleport Carol"));
        assertEquals("chat to Carol:\n  Alice wants to teleport to you.\n  [Accept] {click: /tpaccept " + ALICE + "}                    [Deny] {click: /tpdeny " + ALICE + "}\n",
            run("chat Carol"));
        run("Carol: /tpaccept " + ALICE);
        // Alice lands in Carol's dimension at Carol's exact coordinates.
        assertTrue(Consoles.in(Server.Where.class).startsWith("Alice minecraft:the_nether 100.0 70.0 -30.0"));
        assertEquals("chat to Alice:\n  Teleport request sent to Carol.\n  Carol accepted your teleport request.\n", run("chat Alice"));
        assertEquals("chat to Carol:\n  Alice was teleported to you.\n", run("chat Carol"));
        // After the cooldown, the Bob request goes through, but the Carol request right after it
        // is dropped silently. Alice hears only "sent to Bob", and Carol's /tpdeny finds no
        // request.
        run("tick 100", "teleport Bob", "teleport Carol", "Bob: /tpdeny " + ALICE, "Carol: /tpdeny " + ALICE);
        assertEquals("chat to Alice:\n  Teleport request sent to Bob.\n  Bob denied your teleport request.\n", run("chat Alice"));
        assertEquals("chat to Carol:\n  That teleport request is unknown or has expired.\n", run("chat Carol"));
    }

    @Test
    void cancelledOrNonFiniteTeleportIsBlockedForBoth() throws Exception {
        // The first attempt targets x 7 and is cancelled. After the cooldown, the second targets x
        // 9 and gets a NaN y. Both must be blocked.
        run("move Bob 7 64 5", "teleport Bob", "Bob: /tpaccept " + ALICE, "move Bob 9 64 5", "tick 100", "teleport Bob", "Bob: /tpaccept " + ALICE);
        // With limit -1, split keeps trailing empty strings, so the piece count minus one equals
        // the number of matches, even when a match ends the text.
        assertEquals(2, run("chat Bob").split("The teleport was blocked.", -1).length - 1);
        assertEquals(2, run("chat Alice").split("The teleport was blocked.", -1).length - 1);
        assertTrue(Consoles.in(Server.Where.class).startsWith("Alice minecraft:overworld 0.0 64.0 0.0"));
        // Puts Bob back at the spot where he joined, for the tests that follow.
        run("move Bob 10 64 5");
    }

    @Test
    void logoutDropsRequestsToAndFromThePlayerAndTheirCooldown() throws Exception {
        // Bob's logout drops Alice's request to him, so after rejoining he finds no request to
        // accept.
        run("teleport Bob", "leave Bob", "join Bob 10 64 5", "Bob: /tpaccept " + ALICE);
        assertTrue(run("chat Bob").endsWith("That teleport request is unknown or has expired.\n"));
        run("join Zed 0 64 0");
        Consoles.in(ZedRequestsBob.class);
        run("leave Zed", "join Zed 0 64 0");
        Consoles.in(ZedRequestsBob.class);
        // Both of Zed's requests reach Bob even though they come in the same tick. Zed's logout in
        // between must therefore have cleared his cooldown.
        assertEquals(2, run("chat Bob").split("Zed wants to teleport to you.", -1).length - 1);
        // Zed's logout also drops his own request, so Bob's accept finds nothing.
        run("leave Zed", "Bob: /tpaccept " + uuid("Zed"));
        assertTrue(run("chat Bob").endsWith("That teleport request is unknown or has expired.\n"));
    }

    @Test
    void serverStopClearsPendingRequests() throws Exception {
        run("teleport Bob");
        Consoles.in(StopServer.class);
        run("Bob: /tpaccept " + ALICE);
        assertTrue(run("chat Bob").endsWith("That teleport request is unknown or has expired.\n"));
    }
}
