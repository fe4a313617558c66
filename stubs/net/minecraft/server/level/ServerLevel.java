// Stand-in for Minecraft's ServerLevel: a dimension on the server, with the world seed.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final long seed;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension);
        this.server = server;
        this.seed = seed;
    }

    /**
     * Only the game time moves here; the game's tick also runs entities, weather, chunks and more.
     */
    public void tick() {
        gameTime++;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public long getSeed() {
        return seed;
    }

    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(player -> player.level() == this).toList();
    }

    public long m_7328_() { return getSeed(); }
}
