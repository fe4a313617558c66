/*
 * An immutable player position whose constructor replaces a null name with an empty string and a
 * null dimension with overworld, so readers can use them without null checks.
 */
package com.qualaza.xaerosplayerposition.client.data;

import java.util.UUID;

public record TrackedPlayer(
        UUID uuid,
        String name,
        String dimensionId,
        double x,
        double y,
        double z,
        float yaw
) {
    public TrackedPlayer {
        uuid = uuid == null ? new UUID(0L, 0L) : uuid;
        name = name == null ? "" : name;
        dimensionId = dimensionId == null ? "minecraft:overworld" : dimensionId;
    }
}
