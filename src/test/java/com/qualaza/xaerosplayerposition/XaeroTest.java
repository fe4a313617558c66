/*
 * End-to-end test of the NeoForge form, driven through the host console. A single @BeforeAll joins
 * four players and seeds Xaero's tracker with Erin. Each test then sends console lines and
 * compares the printed tracker, HUD or screen text. Scenario classes implementing Supplier<String>
 * are run by Consoles.in inside the transforming loader, so they reach the minimap session and
 * filter config the form uses. Tests share this state and run in name order, so they put back the
 * filter and Bob's position they change.
 */
package com.qualaza.xaerosplayerposition;

import static host.Consoles.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.qualaza.xaerosplayerposition.client.config.PlayerFilterConfig;
import com.qualaza.xaerosplayerposition.client.render.XaeroMinimapFrameHolder;

import host.Consoles;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import xaero.common.XaeroMinimapSession;
import xaero.hud.minimap.player.tracker.PlayerTrackerMinimapElementRenderer;
import xaero.hud.minimap.player.tracker.synced.ClientSyncedTrackedPlayerManager;
import xaero.map.gui.GuiMap;

/** The NeoForge form's minimap bridge, its mixins on Xaero's minimap and world map, and Tab from the keyboard. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class XaeroTest {
    @BeforeAll
    static void start() throws Exception {
        // The config directory is a new temp directory unless host.configDir was already set.
        Consoles.start("neoforge");
        // Alice joins first, so the host console makes her the player at this client. Bob is 10
        // east and 5 south of her, and Carol is in the nether.
        run("join Alice 0 64 0", "join Bob 10 64 5", "join Carol 100 70 -30 minecraft:the_nether");
        // This runs before Erin joins, so her tracker entry comes from Xaero's own sync. Later
        // assertions expect it to stay at 1,2,3 although Erin joins at 50,64,50.
        Consoles.in(XaeroTracksErin.class);
        run("join Erin 50 64 50", "tick 20");
    }

    @AfterEach
    void releaseTab() {
        // All tests share one console, so Tab is released and any open screen is closed after each
        // test. Without this, a failed test could leave Tab held for the next.
        run("tab up", "close");
    }

    /**
     * This goes through the current minimap session, so it is only called from scenarios running
     * inside the loader.
     */
    static ClientSyncedTrackedPlayerManager manager() {
        return XaeroMinimapSession.getCurrentSession().getMinimapProcessor().getSyncedTrackedPlayerManager();
    }

    /** Xaero's own server sync already tracks Erin. */
    public static class XaeroTracksErin implements Supplier<String> {
        @Override
        public String get() {
            // These three numbers are the position that tracked() later prints as 1.0 2.0 3.0.
            manager().update(Consoles.uuid("Erin"), 1, 2, 3, Level.OVERWORLD);
            return "";
        }
    }

    /**
     * Both calls are toggles, so running this scenario a second time puts the filter back.
     */
    public static class ToggleFilter implements Supplier<String> {
        @Override
        public String get() {
            // The name is given in capitals, yet the test expects Bob to stay listed once
            // whitelist-only is on.
            PlayerFilterConfig.togglePlayer("BOB");
            PlayerFilterConfig.toggleWhitelistOnly();
            return "";
        }
    }

    @Test
    void bridgeTracksStorePlayersLiveAndRemovesOnlyItsOwn() throws Exception {
        // The tick carries Bob's new position into the tracker, which the assertion expects as
        // 11.0 64.0 6.0.
        run("move Bob 11 64 6", "tick 1");
        // tracked() sorts its lines, so this order is alphabetical. Carol is listed even though
        // she is in another dimension.
        assertEquals("Alice minecraft:overworld 0.0 64.0 0.0\nBob minecraft:overworld 11.0 64.0 6.0\nCarol minecraft:the_nether 100.0 70.0 -30.0\n"
            + "Erin minecraft:overworld 1.0 2.0 3.0\n", Consoles.tracked());
        Consoles.in(ToggleFilter.class);
        run("tick 1");
        // With whitelist-only on and Bob listed, Alice and Carol leave the tracker. Erin, added by
        // Xaero itself, stays.
        assertEquals("Bob minecraft:overworld 11.0 64.0 6.0\nErin minecraft:overworld 1.0 2.0 3.0\n", Consoles.tracked());
        run("worldmap", "tick 1");
        // With the world map open, the bridge's entries are gone and only Erin remains.
        assertEquals("Erin minecraft:overworld 1.0 2.0 3.0\n", Consoles.tracked());
        Consoles.in(ToggleFilter.class);
        // The second toggle restores the filter. Bob goes back to 10 64 5, which the pixel
        // positions in later tests assume.
        run("close", "move Bob 10 64 5", "tick 1");
    }

    public static class Locations implements Supplier<String> {
        @Override
        public String get() {
            PlayerTrackerMinimapElementRenderer renderer = XaeroMinimapSession.getCurrentSession().getMinimapProcessor().getTrackerRenderer();
            StringBuilder out = new StringBuilder();
            for (PlayerTrackerMinimapElementRenderer.Location location : PlayerTrackerMinimapElementRenderer.Location.values()) {
                out.append(location).append('=').append(renderer.shouldRender(location)).append(' ');
            }
            // trim drops the space appended after the last location.
            return out.toString().trim();
        }
    }

    @Test
    void minimapMarkersShowOnlyWhileTabIsHeldAndWorldMarkersAlways() throws Exception {
        // With Tab up, only IN_WORLD is on. WORLD_MAP stays off in both states.
        assertEquals("IN_MINIMAP=false OVER_MINIMAP=false IN_WORLD=true WORLD_MAP=false", Consoles.in(Locations.class));
        assertEquals("Tab is down\n", run("tab down"));
        assertEquals("IN_MINIMAP=true OVER_MINIMAP=true IN_WORLD=true WORLD_MAP=false", Consoles.in(Locations.class));
        // 576,63 is 10,5 away from 566,58, the centre of Alice's 8x8 face at 562,54 in the next
        // test. That matches Bob's offset at one pixel per block.
        assertTrue(run("hud").contains("tracked player " + Consoles.uuid("Bob") + " marker IN_MINIMAP at 576,63"));
    }

    /** The GUI is drawn without the minimap for over a second. */
    public static class StaleFrame implements Supplier<String> {
        @Override
        public String get() {
            try {
                // Sleeping past one second makes the last captured minimap frame older than a
                // second.
                Thread.sleep(1100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            GuiGraphics graphics = new GuiGraphics();
            // The event is posted straight to the bus, unlike the hud line, which renders Xaero's
            // HUD first.
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
            return String.join("\n", graphics.drawn);
        }
    }

    @Test
    void localFaceIsDrawnAtTheCapturedMinimapCentreWhileTabIsHeldWithNoScreenAndAFreshFrame() throws Exception {
        // Alice's face is read from the skin at 8,8 and drawn on a dark fill one pixel larger on
        // each side.
        String face = "  fill 561,53..571,63 #AA000000\n  texture minecraft:skins/alice at 562,54 size 8x8 from 8,8\n";
        assertFalse(run("hud").contains(face));
        run("tab down");
        assertTrue(run("hud").contains(face));
        // Any open screen, here the social interactions screen, hides the face.
        run("social");
        assertFalse(run("hud").contains(face));
        run("close");
        // Tab is still held from earlier, yet a stale frame draws nothing.
        assertEquals("", Consoles.in(StaleFrame.class));
    }

    /** The world map is turned to another dimension, or its scale is missing. */
    public static class MapTo implements Supplier<String> {
        @Override
        public String get() {
            // The first call moves the open world map to the nether. Any later call, with the map
            // already off the overworld, zeroes its scale instead.
            GuiMap map = (GuiMap) Minecraft.getInstance().screen;
            if (map.getMapProcessor().getMapWorld().dimension == Level.OVERWORLD) {
                // tryParse with no namespace gives minecraft:the_nether.
                map.getMapProcessor().getMapWorld().dimension = ResourceKey.create(Registries.DIMENSION, ResourceLocation.tryParse("the_nether"));
            } else {
                map.scale = 0;
            }
            return "";
        }
    }

    @Test
    void worldMapDrawsFacesOfTheViewedDimensionWithinTheMarginAndTheLocalFaceWhileTabIsHeld() throws Exception {
        // Faces are 10x10 at one pixel per block around Alice at 0,0. 315,175 is the 640x360
        // screen's centre less half a face, and Bob at 10,5 lands at 325,180.
        String bob = "texture minecraft:skins/bob at 325,180 size 10x10 from 8,8";
        String centre = "texture minecraft:skins/alice at 315,175 size 10x10 from 8,8";
        // At x 330, Bob's face still draws at 645, past the right edge; at 331 it does not, so the
        // margin cut-off lies between the two.
        run("move Bob 330 64 5");
        assertTrue(run("worldmap").contains("texture minecraft:skins/bob at 645,180"));
        run("move Bob 331 64 5");
        assertFalse(run("worldmap").contains("skins/bob"));
        run("move Bob 10 64 5");
        String map = run("worldmap");
        // Without Tab, the face at the centre is drawn exactly once.
        assertTrue(map.contains(bob) && map.contains(centre) && map.indexOf(centre) == map.lastIndexOf(centre));
        run("tab down");
        map = run("screen");
        // With Tab held, the centre face is drawn a second time, as the local face.
        assertTrue(map.indexOf(centre) != map.lastIndexOf(centre));
        Consoles.in(MapTo.class);
        // Only Carol is drawn in the nether, on a 12x12 white backing. 315+100=415 and 175-30=145;
        // her face from 8,8 comes first, then the hat layer from 40,8.
        assertEquals("GuiMap \"World Map\" drew:\n  map of minecraft:the_nether centred on 0.0,0.0\n  fill 414,144..426,156 #CCFFFFFF\n"
            + "  texture minecraft:skins/carol at 415,145 size 10x10 from 8,8\n  texture minecraft:skins/carol at 415,145 size 10x10 from 40,8\n", run("screen"));
        Consoles.in(MapTo.class);
        // With the scale zeroed, the map is drawn but no faces.
        assertEquals("GuiMap \"World Map\" drew:\n  map of minecraft:the_nether centred on 0.0,0.0\n", run("screen"));
    }

    @Test
    void zLogoutRemovesTheInjectedPlayersAndTheFrame() throws Exception {
        run("hud");
        // Four tracked players (Alice, Bob, Carol and Erin) and a held frame.
        assertEquals("4 true", Consoles.in(Before.class));
        run("leave Alice");
        // Once Alice, the local player, leaves, only Erin from Xaero's own sync remains, and the
        // frame is cleared.
        assertEquals("1 false", Consoles.in(After.class));
    }

    public static class Before implements Supplier<String> {
        /**
         * Keeps the manager from before logout, so After counts that same instance instead of
         * looking one up again.
         */
        static ClientSyncedTrackedPlayerManager kept;

        @Override
        public String get() {
            kept = manager();
            return After.count() + " " + (XaeroMinimapFrameHolder.peek() != null);
        }
    }

    public static class After implements Supplier<String> {
        static int count() {
            int count = 0;
            // The count is taken by walking getPlayers, which is only used as an Iterable here.
            for (Object ignored : Before.kept.getPlayers()) {
                count++;
            }
            return count;
        }

        @Override
        public String get() {
            return count() + " " + (XaeroMinimapFrameHolder.peek() != null);
        }
    }
}
