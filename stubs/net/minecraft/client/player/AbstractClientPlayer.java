// Stand-in for Minecraft's AbstractClientPlayer: a player as the client sees it in its level.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(Level level, GameProfile profile) {
        super(level, profile);
    }
}
