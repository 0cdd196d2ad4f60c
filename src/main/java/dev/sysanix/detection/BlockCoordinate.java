/*
 * Immutable block position whose offset() returns a new coordinate shifted by a direction's step
 * values.
 */
package dev.sysanix.detection;

/**
 * Server-independent block position.
 */
public record BlockCoordinate(int x, int y, int z) {

    public BlockCoordinate offset(Direction3 direction) {
        return new BlockCoordinate(
                x + direction.stepX(),
                y + direction.stepY(),
                z + direction.stepZ()
        );
    }
}
