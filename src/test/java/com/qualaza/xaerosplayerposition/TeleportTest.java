/*
 * Checks on the NeoForge form the rules behind teleport requests. An accept moves the requester to
 * the target's level, position and facing, and each request is answered only once. Other rules
 * cover the 100-tick cooldown, self requests, expiry, offline players and blocked or redirected
 * teleports. The server and its listener are shared by all tests. Before each test, 100 ticks pass
 * and every chat is read empty. Alice is not moved back there, so each test that moves her puts
 * her back itself.
 */
package com.qualaza.xaerosplayerposition;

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
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Requests from the social button, /tpaccept and /tpdeny, and the rules they rest on. */
class TeleportTest {
    static final String ALICE = uuid("Alice").toString();

    @BeforeAll
    static void start() throws Exception {
        Consoles.start("neoforge");
        run("join Alice 0 64 0", "join Bob 10 64 5", "join Carol 100 70 -30 minecraft:the_nether", "join Dave 5 64 5");
        // Registered once. Its x 7 and x 9 cases are triggered only by moving Dave.
        Consoles.in(Listeners.class);
    }

    @BeforeEach
    void coolDown() {
        run("tick 100", "chat Alice", "chat Bob", "chat Carol", "chat Dave");
    }

    /** Cancels a teleport to x 7; moves a teleport to x 9 100 blocks up. */
    public static class Listeners implements Supplier<String> {
        @Override
        public String get() {
            // The lambda's parameter type decides which event the listener receives.
            NeoForge.EVENT_BUS.addListener((EntityTeleportEvent.TeleportCommand event) -> {
                if (event.getTargetX() == 7.0) {
                    event.setCanceled(true);
                } else if (event.getTargetX() == 9.0) {
                    // Lifts the target by 100, so a teleport to Dave at y 64 lands at y 164.
                    event.setTargetY(event.getTargetY() + 100.0);
                }
            });
            return "";
        }
    }

    public static class FaceCarol implements Supplier<String> {
        @Override
        public String get() {
            ServerPlayer carol = Server.player("Carol");
            // Keeps Carol's position but sets yaw 45 and pitch 20, so the accept shows that facing
            // is copied too.
            carol.moveTo(carol.level(), 100, 70, -30, 45.0F, 20.0F);
            return "";
        }
    }

    @Test
    void acceptedRequestMovesRequesterToTargetLevelPositionAndFacing() throws Exception {
        Consoles.in(FaceCarol.class);
        assertEquals("clicked Carol's teleport button\n", run("teleport Carol"));
        assertEquals("chat to Alice:\n  Teleport request sent to Carol.\n", run("chat Alice"));
        assertEquals("chat to Carol:\n  Alice wants to teleport to you.\n  [Accept] {click: /tpaccept " + ALICE + "}                    [Deny] {click: /tpdeny " + ALICE + "}\n",
            run("chat Carol"));
        // The command reports 1 on success.
        assertEquals("Carol ran /tpaccept " + ALICE + " -> 1\n", run("Carol: /tpaccept " + ALICE));
        assertEquals("Alice minecraft:the_nether 100.0 70.0 -30.0 yaw 45.0 pitch 20.0", Consoles.in(Server.Where.class).split("\n")[0]);
        assertEquals("chat to Alice:\n  Carol accepted your teleport request.\n", run("chat Alice"));
        assertEquals("chat to Carol:\n  Alice was teleported to you.\n", run("chat Carol"));
        // answered once
        run("Carol: /tpaccept " + ALICE);
        assertEquals("chat to Carol:\n  That teleport request is unknown or has expired.\n", run("chat Carol"));
        // The accept moved Alice to the Nether, so she is put back for the next tests.
        run("move Alice 0 64 0");
    }

    @Test
    void deniedRequestTellsRequester() {
        run("teleport Bob", "Bob: /tpdeny " + ALICE);
        assertEquals("chat to Alice:\n  Teleport request sent to Bob.\n  Bob denied your teleport request.\n", run("chat Alice"));
    }

    @Test
    void secondRequestWithinCooldownIsDropped() {
        // The Bob request starts the cooldown. Ninety-nine ticks later the Carol request is
        // dropped, leaving Carol's chat empty, and at 100 ticks it goes through.
        run("teleport Bob", "tick 99", "teleport Carol");
        assertEquals("chat to Carol:\n", run("chat Carol"));
        run("tick 1", "teleport Carol");
        assertTrue(run("chat Carol").contains("Alice wants to teleport to you."));
    }

    @Test
    void requestToOneselfIsDroppedBeforeTheCooldown() throws Exception {
        // The request to herself gives Alice no message. Bob's request straight after goes
        // through, so the self request did not start a cooldown.
        Consoles.in(SelfRequest.class);
        assertEquals("chat to Alice:\n", run("chat Alice"));
        run("teleport Bob");
        assertEquals("chat to Alice:\n  Teleport request sent to Bob.\n", run("chat Alice"));
    }

    public static class SelfRequest implements Supplier<String> {
        @Override
        public String get() {
            PacketDistributor.sendToServer(new TeleportRequestPayload(uuid("Alice")));
            return "";
        }
    }

    @Test
    void requestIsAnswerableUntilItsExpiryTickInclusive() {
        // An accept after 1200 ticks still works.
        run("teleport Bob", "tick 1200", "Bob: /tpaccept " + ALICE);
        assertTrue(run("chat Alice").contains("Bob accepted your teleport request."));
        // Alice is put back first, because the first accept moved her. After 1201 ticks the
        // request has expired.
        run("move Alice 0 64 0", "teleport Bob", "tick 1201", "Bob: /tpaccept " + ALICE);
        assertTrue(run("chat Bob").endsWith("That teleport request is unknown or has expired.\n"));
    }

    @Test
    void offlinePlayersGetTheOfflineMessageAndTheRequestStillCoolsDown() throws Exception {
        // The social screen is opened while Dave is online, and his button is clicked after he
        // leaves. Only the offline message reaches Alice, so the Bob request straight after was
        // dropped by the cooldown that the offline attempt started.
        run("social", "leave Dave", "teleport Dave", "teleport Bob", "join Dave 5 64 5", "close");
        assertEquals("chat to Alice:\n  Player " + uuid("Dave") + " is not online.\n", run("chat Alice"));
        run("join Zed 0 64 0");
        Consoles.in(ZedRequestsBob.class);
        // After Zed leaves, Bob's accept finds the request but reports Zed, by UUID, as not
        // online.
        run("leave Zed", "Bob: /tpaccept " + uuid("Zed"));
        assertTrue(run("chat Bob").endsWith("Player " + uuid("Zed") + " is not online.\n"));
    }

    /** Zed's own client sends a request to Bob. */
    public static class ZedRequestsBob implements Supplier<String> {
        @Override
        public String get() {
            Connection connection = Minecraft.getInstance().getConnection().getConnection();
            ServerPlayer alice = connection.serverPlayer;
            // While Zed is swapped in, the server treats this client's request as coming from Zed.
            // Alice is restored right after.
            connection.serverPlayer = Server.player("Zed");
            PacketDistributor.sendToServer(new TeleportRequestPayload(uuid("Bob")));
            connection.serverPlayer = alice;
            return "";
        }
    }

    @Test
    void cancelledTeleportIsBlockedForBothAndMovedTargetIsObeyed() throws Exception {
        // Dave at x 7 makes the listener cancel the teleport, which both players are told about,
        // and Alice stays at the origin.
        run("move Dave 7 64 5", "teleport Dave", "Dave: /tpaccept " + ALICE);
        assertTrue(run("chat Alice").endsWith("The teleport was blocked.\n"));
        assertTrue(run("chat Dave").endsWith("The teleport was blocked.\n"));
        assertTrue(Consoles.in(Server.Where.class).startsWith("Alice minecraft:overworld 0.0 64.0 0.0"));
        // Dave at x 9 lets the teleport through, but at 100 blocks higher.
        run("move Dave 9 64 5", "tick 100", "teleport Dave", "Dave: /tpaccept " + ALICE);
        assertTrue(Consoles.in(Server.Where.class).startsWith("Alice minecraft:overworld 9.0 164.0 5.0"));
        run("move Alice 0 64 0");
    }
}
