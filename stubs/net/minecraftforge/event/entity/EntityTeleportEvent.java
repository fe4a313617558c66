// Stand-in for Forge's EntityTeleportEvent: a teleport that listeners may cancel or redirect.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityTeleportEvent extends Event {
    private final double targetX;
    private double targetY;
    private final double targetZ;

    /**
     * Drops the entity argument, which Forge keeps for getEntity; Forge also lets X and Z change.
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
