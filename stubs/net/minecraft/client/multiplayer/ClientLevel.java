// Stand-in for Minecraft's ClientLevel: the one dimension the client has loaded and the players in it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public List<AbstractClientPlayer> players() {
        return players;
    }

    public List<AbstractClientPlayer> m_6907_() { return players(); }
}
