// Stand-in for Minecraft's Player: an entity with a game profile.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final GameProfile profile;

    /**
     * Takes no spawn position or rotation, unlike Minecraft's Player constructor.
     */
    protected Player(Level level, GameProfile profile) {
        super(profile.getId(), level);
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public String getScoreboardName() {
        return profile.getName();
    }

    public GameProfile m_36316_() { return getGameProfile(); }

    public String m_6302_() { return getScoreboardName(); }
}
