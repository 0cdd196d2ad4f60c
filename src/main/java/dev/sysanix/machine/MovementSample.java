/*
 * One immutable observation of position, heading and tick; the compact constructor rejects null
 * fields and negative ticks before the fields are assigned.
 */
package dev.sysanix.machine;

import dev.sysanix.detection.BlockCoordinate;
import dev.sysanix.detection.Direction3;

import java.util.Objects;

public record MovementSample(
        BlockCoordinate position,
        Direction3 direction,
        long gameTick
) {
    public MovementSample {
        Objects.requireNonNull(position, "position");
        Objects.requireNonNull(direction, "direction");

        if (gameTick < 0L) {
            throw new IllegalArgumentException("gameTick cannot be negative");
        }
    }
}
