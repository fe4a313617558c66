// Stand-in for Minecraft's Registries: the dimension registry's key.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class Registries {
    public static final ResourceKey<Registry<Level>> DIMENSION =
        new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "root"), ResourceLocation.fromNamespaceAndPath("minecraft", "dimension"));
    public static final ResourceKey<Registry<Level>> f_256858_ = DIMENSION;

    private Registries() {
    }
}
