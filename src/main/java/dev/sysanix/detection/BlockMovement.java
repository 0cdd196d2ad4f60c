package dev.sysanix.detection;

import java.util.Objects;

/**
 * One block's original and destination position reported by a piston event.
 */
public record BlockMovement(String blockId, BlockCoordinate from, BlockCoordinate to) {

    /**
     * Every movement has a block id and both positions; null is rejected at construction.
     */
    public BlockMovement {
        Objects.requireNonNull(blockId, "blockId");
        Objects.requireNonNull(from, "from");
        Objects.requireNonNull(to, "to");
    }
}
