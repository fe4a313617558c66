/*
 * Starts the NeoForge form with Xaero's mods absent. With Tab held, the tick, the HUD and the
 * world map then produce no tracker output, beyond a plain notice from the world map.
 */
package com.qualaza.xaerosplayerposition;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.Consoles;

import org.junit.jupiter.api.Test;

/** Without Xaero's mods the NeoForge form's minimap and world map jobs stay quiet. */
class XaeroAbsentTest {
    @Test
    void everyXaeroJobIsQuiet() throws Exception {
        // Set before start-up so that the host starts without the mods. This test has its own
        // start for that reason.
        System.setProperty("host.withoutXaero", "true");
        Consoles.start("neoforge");
        Consoles.run("join Alice 0 64 0", "join Bob 10 64 5", "tick 20");
        try {
            assertEquals("Tab is down\nserver tick 21\nhud drew:\n  \nno world map: Xaero's mods are not installed\n",
                Consoles.run("tab down", "tick 1", "hud", "worldmap"));
        } finally {
            // Releases Tab even if the assertion fails.
            Consoles.run("tab up");
        }
    }
}
