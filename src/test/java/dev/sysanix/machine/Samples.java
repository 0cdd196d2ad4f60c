/*
 * Test helper that turns directions into MovementSamples. The position starts at 0,64,0 and moves
 * one block for each direction, and each sample's tick is its index.
 */
package dev.sysanix.machine;

import dev.sysanix.detection.BlockCoordinate;
import dev.sysanix.detection.Direction3;

import java.util.ArrayList;
import java.util.List;

/** A movement history that walks one block a tick in the given directions. */
final class Samples {
    private Samples() {}

    static List<MovementSample> of(Direction3... directions) {
        List<MovementSample> samples = new ArrayList<>();
        BlockCoordinate position = new BlockCoordinate(0, 64, 0);
        for (int tick = 0; tick < directions.length; tick++) {
            // The offset comes before the add, so each sample holds the position after its move,
            // and the first sample is already one block from the start.
            position = position.offset(directions[tick]);
            samples.add(new MovementSample(position, directions[tick], tick));
        }
        return samples;
    }
}
