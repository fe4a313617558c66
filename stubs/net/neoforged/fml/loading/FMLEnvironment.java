// Stand-in for NeoForge's FMLEnvironment: this JVM is a client with its integrated server.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * Always CLIENT here; NeoForge sets it from the side that launched.
     */
    public static final Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
