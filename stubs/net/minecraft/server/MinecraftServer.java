// Stand-in for Minecraft's integrated server: its levels, tick count, players and commands.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Commands commands = new Commands();
    private final long seed;
    private int tickCount;

    public MinecraftServer(long seed) {
        this.seed = seed;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, seed));
    }

    /** The level of a dimension, made on first use as the game does for each dimension it knows. */
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        // Makes an unknown dimension on demand; the game's returns null for a dimension it has not
        // loaded.
        return levels.computeIfAbsent(dimension, key -> new ServerLevel(this, key, seed));
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    /** One tick's clock step: the tick count and every level's game time advance by one. */
    public void tickServer() {
        tickCount++;
        levels.values().forEach(ServerLevel::tick);
    }

    public int getTickCount() {
        return tickCount;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public int m_129921_() { return getTickCount(); }

    public PlayerList m_6846_() { return getPlayerList(); }

    public ServerLevel m_129783_() { return overworld(); }
}
