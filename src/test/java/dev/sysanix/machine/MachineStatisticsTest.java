/*
 * Checks that MachineStatistics adds up distance, chunk crossings and speed, and rejects a tick
 * that goes backwards.
 */
package dev.sysanix.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.sysanix.detection.BlockCoordinate;

import org.junit.jupiter.api.Test;

class MachineStatisticsTest {
    @Test
    void distanceChunkCrossingsAndSpeedFollowTheMoves() {
        MachineStatistics statistics = new MachineStatistics(new BlockCoordinate(15, 64, 0), 0);
        statistics.observeMovement(new BlockCoordinate(16, 64, 0), 10);
        statistics.observeMovement(new BlockCoordinate(16, 64, 0), 20);
        statistics.observeMovement(new BlockCoordinate(20, 64, 3), 40);

        // The steps are 1 block, then 0, then 4 + 3 = 7 blocks with x and z counted separately,
        // which makes 8 in total.
        assertEquals(8, statistics.distanceTravelledBlocks());
        // Only the step from x=15 to x=16 crosses into another 16-block chunk.
        assertEquals(1, statistics.chunkTransitions());
        // 8 blocks over 40 ticks, which is 2 seconds at 20 ticks a second, gives 4.0 blocks a
        // second.
        assertEquals(4.0, statistics.averageBlocksPerSecond());
    }

    @Test
    void aBackwardTickThrowsAndChangesNothing() {
        MachineStatistics statistics = new MachineStatistics(new BlockCoordinate(0, 64, 0), 10);
        // Tick 9 comes before the starting tick 10, so the call throws and leaves the distance and
        // the last tick unchanged.
        assertThrows(IllegalArgumentException.class, () -> statistics.observeMovement(new BlockCoordinate(1, 64, 0), 9));
        assertEquals(0, statistics.distanceTravelledBlocks());
        assertEquals(10, statistics.lastMovementTick());
    }
}
