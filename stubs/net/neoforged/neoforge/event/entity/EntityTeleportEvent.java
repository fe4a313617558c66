// Stand-in for NeoForge's EntityTeleportEvent: a teleport that listeners may cancel or redirect.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class EntityTeleportEvent extends Event implements ICancellableEvent {
    private final double targetX;
    private double targetY;
    private final double targetZ;

    /**
     * Drops the entity argument, which NeoForge keeps for getEntity; NeoForge also lets X and Z
     * change.
     */
    protected EntityTeleportEvent(Entity entity, double targetX, double targetY, double targetZ) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
    }

    public double getTargetX() {
        return targetX;
    }

    public double getTargetY() {
        return targetY;
    }

    public double getTargetZ() {
        return targetZ;
    }

    public void setTargetY(double targetY) {
        this.targetY = targetY;
    }

    public static class TeleportCommand extends EntityTeleportEvent {
        public TeleportCommand(Entity entity, double targetX, double targetY, double targetZ) {
            super(entity, targetX, targetY, targetZ);
        }
    }
}
