/*
 * Captures a single piston event, with the compact constructor rejecting null identifiers,
 * positions and directions.
 */
package dev.sysanix.detection;

import java.util.List;
import java.util.Objects;

/**
 * Minimal platform-independent representation of a piston push event.
 */
public record PistonMovementObservation(
        String dimensionId,
        BlockCoordinate piston,
        Direction3 direction,
        List<BlockMovement> movedBlocks,
        long gameTick
) {

    public PistonMovementObservation {
        Objects.requireNonNull(dimensionId, "dimensionId");
        Objects.requireNonNull(piston, "piston");
        Objects.requireNonNull(direction, "direction");
        // List.copyOf throws if the list or any element is null and yields an unmodifiable copy,
        // so later changes to the caller's list are not seen.
        movedBlocks = List.copyOf(movedBlocks);
    }
}
