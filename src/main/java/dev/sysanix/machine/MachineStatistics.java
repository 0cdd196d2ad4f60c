/*
 * Accumulates travel figures for one machine from position reports. The constructor fixes the
 * start position and tick. Each observeMovement call adds the Manhattan distance from the stored
 * position and counts a chunk transition when ChunkCoordinate.fromBlock gives unequal values for
 * the two positions. It also advances the last tick. The rate methods derive their values from
 * these stored totals.
 */
package dev.sysanix.machine;

import dev.sysanix.detection.BlockCoordinate;

import java.util.Objects;

public final class MachineStatistics {
    private final long firstMovementTick;

    private BlockCoordinate lastPosition;
    private long lastMovementTick;
    private long distanceTravelledBlocks;
    private int chunkTransitions;

    public MachineStatistics(
            BlockCoordinate initialPosition,
            long firstMovementTick
    ) {
        this.lastPosition = Objects.requireNonNull(initialPosition, "initialPosition");

        if (firstMovementTick < 0L) {
            throw new IllegalArgumentException("firstMovementTick cannot be negative");
        }

        this.firstMovementTick = firstMovementTick;
        this.lastMovementTick = firstMovementTick;
        this.distanceTravelledBlocks = 0L;
        this.chunkTransitions = 0;
    }

    public void observeMovement(
            BlockCoordinate newPosition,
            long gameTick
    ) {
        Objects.requireNonNull(newPosition, "newPosition");

        // Ticks must not decrease, but an equal tick is accepted, so several reports within one
        // tick pass.
        if (gameTick < lastMovementTick) {
            throw new IllegalArgumentException(
                    "gameTick cannot move backwards"
            );
        }

        int travelledDistance = distance(lastPosition, newPosition);

        // A report at the stored position skips distance, chunk counting and the position update,
        // yet still advances lastMovementTick below.
        if (travelledDistance > 0) {
            distanceTravelledBlocks += travelledDistance;

            ChunkCoordinate previousChunk =
                    ChunkCoordinate.fromBlock(lastPosition);

            ChunkCoordinate newChunk =
                    ChunkCoordinate.fromBlock(newPosition);

            if (!previousChunk.equals(newChunk)) {
                chunkTransitions++;
            }

            lastPosition = newPosition;
        }

        lastMovementTick = gameTick;
    }

    public long firstMovementTick() {
        return firstMovementTick;
    }

    public long lastMovementTick() {
        return lastMovementTick;
    }

    public long runtimeTicks() {
        return Math.max(
                0L,
                lastMovementTick - firstMovementTick
        );
    }

    public long distanceTravelledBlocks() {
        return distanceTravelledBlocks;
    }

    public int chunkTransitions() {
        return chunkTransitions;
    }

    public double averageBlocksPerTick() {
        long runtimeTicks = runtimeTicks();

        // Runtime stays zero until a later-tick report arrives; returning early keeps the double
        // division from yielding NaN or infinity. For example, 30 blocks over 60 ticks gives 0.5.
        if (runtimeTicks == 0L) {
            return 0.0;
        }

        return (double) distanceTravelledBlocks / runtimeTicks;
    }

    public double averageBlocksPerSecond() {
        // Scales the per-tick rate by 20, so 0.5 blocks per tick becomes 10.0.
        return averageBlocksPerTick() * 20.0;
    }

    private static int distance(
            BlockCoordinate first,
            BlockCoordinate second
    ) {
        // Sums the absolute axis differences, so (0,64,0) to (3,64,-4) gives 3 + 0 + 4 = 7.
        return Math.abs(first.x() - second.x()) +
                Math.abs(first.y() - second.y()) +
                Math.abs(first.z() - second.z());
    }
}
