// Stand-in for Minecraft's Entity: identity, level, position and facing.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public abstract class Entity {
    protected final UUID uuid;
    protected Level level;
    protected double x;
    protected double y;
    protected double z;
    protected float yRot;
    protected float xRot;

    /**
     * Takes the UUID as given and no EntityType; Minecraft's Entity is built from an EntityType
     * and a Level and gets a random UUID.
     */
    protected Entity(UUID uuid, Level level) {
        this.uuid = uuid;
        this.level = level;
    }

    public void moveTo(Level level, double x, double y, double z, float yRot, float xRot) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public MinecraftServer getServer() {
        return level == null ? null : level.getServer();
    }

    public UUID m_20148_() { return getUUID(); }

    public Level m_9236_() { return level(); }

    public double m_20185_() { return getX(); }

    public double m_20186_() { return getY(); }

    public double m_20189_() { return getZ(); }

    public float m_146908_() { return getYRot(); }

    public float m_146909_() { return getXRot(); }

    public MinecraftServer m_20194_() { return getServer(); }
}
