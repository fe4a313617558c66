/*
 * Checks the Forge form's link to Xaero's minimap and world map. Held Tab turns on the filling of
 * the tracked-player list, the forced markers, the local face at the minimap centre and the world
 * map faces. The tests share one start with Alice, Bob, Carol (in the Nether) and a first snapshot
 * at tick 20. After each test, Tab is released and any screen is closed.
 */
package com.qualaza.playerposition;

import static host.Consoles.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.qualaza.playerposition.client.data.PlayerPositionStore;

import host.Consoles;

import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import xaero.common.XaeroMinimapSession;
import xaero.hud.minimap.player.tracker.PlayerTrackerMinimapElementRenderer;

/** The Forge form's minimap bridge, its mixin, the centre head and the world map overlay, with Tab from the keyboard. */
class XaeroTest {
    @BeforeAll
    static void start() throws Exception {
        Consoles.start("forge");
        run("join Alice 0 64 0", "join Bob 10 64 5", "join Carol 100 70 -30 minecraft:the_nether", "tick 20");
    }

    @AfterEach
    void releaseTab() {
        // Tab-down tests open screens, so releasing Tab and closing them keeps the next test's
        // baseline at no Tab and no screen.
        run("tab up", "close");
    }

    /** The server's next snapshot names Zed in a dimension that is no identifier. */
    public static class ZedInNoDimension implements Supplier<String> {
        @Override
        public String get() {
            // Goes past the network and feeds the store a tick-21 snapshot holding only Zed, in a
            // dimension string that is no identifier.
            PlayerPositionStore.updatePositions(21, List.of(new PlayerPositionsPayload.Entry(Consoles.uuid("Zed"), "Zed", "Not A Dimension", 1, 2, 3, 0)));
            return "";
        }
    }

    @Test
    void bridgeFillsTheManagerOnlyWhileTabIsHeld() throws Exception {
        run("tick 1");
        // With Tab up, nothing is tracked.
        assertEquals("", Consoles.tracked());
        run("tab down", "move Bob 11 64 6", "tick 1");
        // Bob's move in the same tick already shows. Carol is listed in the Nether with the
        // others.
        assertEquals("Alice minecraft:overworld 0.0 64.0 0.0\nBob minecraft:overworld 11.0 64.0 6.0\nCarol minecraft:the_nether 100.0 70.0 -30.0\n", Consoles.tracked());
        Consoles.in(ZedInNoDimension.class);
        run("tick 1");
        // Zed appears under his UUID, with his bad dimension given as minecraft:overworld. Carol,
        // who was missing from that snapshot, drops out.
        assertEquals(Consoles.uuid("Zed") + " minecraft:overworld 1.0 2.0 3.0\nAlice minecraft:overworld 0.0 64.0 0.0\nBob minecraft:overworld 11.0 64.0 6.0\n", Consoles.tracked());
        run("tab up", "move Bob 10 64 5", "tick 1");
        // After Tab is up, Bob's move back is not picked up, and the list keeps his Tab-down
        // position.
        assertTrue(Consoles.tracked().contains("Bob minecraft:overworld 11.0 64.0 6.0\n"));
    }

    public static class Locations implements Supplier<String> {
        @Override
        public String get() {
            PlayerTrackerMinimapElementRenderer renderer = XaeroMinimapSession.getCurrentSession().getMinimapProcessor().getTrackerRenderer();
            StringBuilder out = new StringBuilder();
            // Asks shouldRender for every Location value and joins the answers with spaces.
            for (PlayerTrackerMinimapElementRenderer.Location location : PlayerTrackerMinimapElementRenderer.Location.values()) {
                out.append(renderer.shouldRender(location)).append(' ');
            }
            return out.toString().trim();
        }
    }

    @Test
    void markersAreForcedOnWhileTabIsHeld() throws Exception {
        assertEquals("false false false false", Consoles.in(Locations.class));
        run("tab down");
        assertEquals("true true true true", Consoles.in(Locations.class));
    }

    @Test
    void localFaceIsDrawnAtTheMinimapModuleCentreWhileTabIsHeld() {
        // A backdrop fill is followed by two 8x8 draws from Alice's skin, at 8,8 and at 40,8: the
        // face layer and then the hat layer.
        String face = "  fill 561,53..571,63 #CC101018\n  texture minecraft:skins/alice at 562,54 size 8x8 from 8,8\n"
            + "  texture minecraft:skins/alice at 562,54 size 8x8 from 40,8\n";
        assertFalse(run("hud").contains(face));
        run("tab down");
        assertTrue(run("hud").contains(face));
    }

    @Test
    void worldMapDrawsFacesAndHatsOfTheCurrentDimensionAndTheLocalFaceWhileTabIsHeld() {
        String bob = "  fill 324,179..337,192 #CC101018\n  texture minecraft:skins/bob at 325,180 size 10x10 from 8,8\n"
            + "  texture minecraft:skins/bob at 325,180 size 10x10 from 40,8\n";
        String alice = "  fill 314,174..327,187 #CC101018\n  texture minecraft:skins/alice at 315,175 size 10x10 from 8,8\n"
            + "  texture minecraft:skins/alice at 315,175 size 10x10 from 40,8\n";
        String map = run("worldmap");
        // Without Tab the world map draws Bob and Alice once each, and it leaves Carol out because
        // she is in another dimension.
        assertTrue(map.contains(bob) && map.contains(alice) && map.indexOf(alice) == map.lastIndexOf(alice) && !map.contains("carol"));
        run("tab down");
        map = run("screen");
        // With Tab held, the screen ends with a second draw of Alice's face, which is the local
        // face on top.
        assertTrue(map.contains(bob) && map.endsWith(alice) && map.indexOf(alice) != map.lastIndexOf(alice));
    }
}
