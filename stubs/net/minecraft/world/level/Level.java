// Stand-in for Minecraft's Level: a dimension with its game time.
package net.minecraft.world.level;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));
    public static final ResourceKey<Level> f_46428_ = OVERWORLD;

    private final ResourceKey<Level> dimension;
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    /**
     * Reads a plain field here; Minecraft's Level takes the game time from its level data.
     */
    public long getGameTime() {
        return gameTime;
    }

    public MinecraftServer getServer() {
        return null;
    }

    public ResourceKey<Level> m_46472_() { return dimension(); }

    public long m_46467_() { return getGameTime(); }
}
