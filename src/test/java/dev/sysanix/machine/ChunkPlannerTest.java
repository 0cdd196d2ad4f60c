/*
 * Tests ChunkPlanner on plans around chunk 0,0. It covers the plain rectangle or square, the extra
 * rows added by a confident prediction, argument checks and profile-based plans. Copying a
 * returned set with List.copyOf makes the assertions check iteration order as well as contents.
 */
package dev.sysanix.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.sysanix.detection.Direction3;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ChunkPlannerTest {
    private static final ChunkCoordinate ORIGIN = new ChunkCoordinate(0, 0);

    @Test
    void thePlainPlanIsARectangleAlongAHorizontalAxisAndASquareForVerticalTravel() {
        // North is negative z, so the rows run from z 1 at the back to z -2 at the front, each row
        // spanning x -1 to 1: twelve chunks.
        assertEquals(List.of(
                        c(-1, 1), c(0, 1), c(1, 1),
                        c(-1, 0), c(0, 0), c(1, 0),
                        c(-1, -1), c(0, -1), c(1, -1),
                        c(-1, -2), c(0, -2), c(1, -2)),
                List.copyOf(ChunkPlanner.plan(ORIGIN, Direction3.NORTH, 2, 1, 1)));

        // Vertical travel with these arguments gives a 5 by 5 square from -2 to 2.
        Set<ChunkCoordinate> up = ChunkPlanner.plan(ORIGIN, Direction3.UP, 2, 1, 0);
        assertEquals(25, up.size());
        assertTrue(up.contains(c(-2, -2)) && up.contains(c(2, 2)));
    }

    @Test
    void predictedRowsNeedTheThresholdAndTheCurrentHorizontalDirection() {
        MovementPrediction east = MovementPrediction.predicted(Direction3.EAST, 0.80, 5);
        // The plain plan east with these arguments is the origin and 1,0. The predicted rows 2,0
        // and 3,0 are appended after it in that order.
        List<ChunkCoordinate> extended = new ArrayList<>(ChunkPlanner.plan(ORIGIN, Direction3.EAST, 1, 0, 0));
        extended.addAll(List.of(c(2, 0), c(3, 0)));

        // A confidence of 0.80 meets a threshold of 0.80, so two predicted rows are added.
        assertEquals(extended, List.copyOf(ChunkPlanner.plan(ORIGIN, Direction3.EAST, 1, 0, 0, east, 0.80, 2)));
        // A threshold of 0.81 is above the confidence, so only the two plain chunks remain.
        assertEquals(2, ChunkPlanner.plan(ORIGIN, Direction3.EAST, 1, 0, 0, east, 0.81, 2).size());
        // A prediction west while the machine travels east adds nothing.
        assertEquals(2, ChunkPlanner.plan(ORIGIN, Direction3.EAST, 1, 0, 0,
                MovementPrediction.predicted(Direction3.WEST, 1.0, 8), 0.50, 2).size());
        // Vertical travel gets no predicted rows, even with an upward prediction at full
        // confidence.
        assertEquals(Set.of(ORIGIN), ChunkPlanner.plan(ORIGIN, Direction3.UP, 0, 0, 0,
                MovementPrediction.predicted(Direction3.UP, 1.0, 8), 0.50, 2));
    }

    @Test
    void eachArgumentErrorIsRejected() {
        MovementPrediction unknown = MovementPrediction.unknown();
        assertThrows(IllegalArgumentException.class, () -> ChunkPlanner.plan(ORIGIN, Direction3.EAST, -1, 0, 0));
        assertThrows(IllegalArgumentException.class, () -> ChunkPlanner.plan(ORIGIN, Direction3.EAST, 0, -1, 0));
        assertThrows(IllegalArgumentException.class, () -> ChunkPlanner.plan(ORIGIN, Direction3.EAST, 0, 0, -1));
        // A negative row count, a threshold of 1.5 and a NaN threshold are each rejected, as are a
        // null origin and a null prediction.
        assertThrows(IllegalArgumentException.class, () -> ChunkPlanner.plan(ORIGIN, Direction3.EAST, 0, 0, 0, unknown, 0.5, -1));
        assertThrows(IllegalArgumentException.class, () -> ChunkPlanner.plan(ORIGIN, Direction3.EAST, 0, 0, 0, unknown, 1.5, 0));
        assertThrows(IllegalArgumentException.class, () -> ChunkPlanner.plan(ORIGIN, Direction3.EAST, 0, 0, 0, unknown, Double.NaN, 0));
        assertThrows(NullPointerException.class, () -> ChunkPlanner.plan(null, Direction3.EAST, 0, 0, 0));
        assertThrows(NullPointerException.class, () -> ChunkPlanner.plan(ORIGIN, Direction3.EAST, MachineProfile.QUARRY, null));
    }

    @Test
    void aProfilePlanStartsWithTheCurrentChunkAndTheForwardCentreLine() {
        // With an unknown prediction, the turning-machine plan begins with the origin and then 1,0
        // and 2,0, and holds 20 chunks.
        List<ChunkCoordinate> turning = List.copyOf(
                ChunkPlanner.plan(ORIGIN, Direction3.EAST, MachineProfile.TURNING_MACHINE, MovementPrediction.unknown()));
        assertEquals(List.of(ORIGIN, c(1, 0), c(2, 0)), turning.subList(0, 3));
        assertEquals(20, turning.size());
    }

    @Test
    void theSimpleMachineTapersItsFrontRowAndExtendsOnlyTheCentreLine() {
        Set<ChunkCoordinate> simple = ChunkPlanner.plan(
                ORIGIN, Direction3.EAST, MachineProfile.SIMPLE_FLYING_MACHINE, MovementPrediction.unknown());
        // The front row at x 2 keeps only its centre chunk, giving the same ten chunks the server
        // test forces.
        assertTrue(simple.contains(c(2, 0)) && simple.contains(c(1, 1)));
        assertFalse(simple.contains(c(2, 1)) || simple.contains(c(2, -1)));
        assertEquals(10, simple.size());

        // A confident eastward prediction adds 3,0, making eleven.
        Set<ChunkCoordinate> predicted = ChunkPlanner.plan(ORIGIN, Direction3.EAST, MachineProfile.SIMPLE_FLYING_MACHINE,
                MovementPrediction.predicted(Direction3.EAST, 0.80, 5));
        assertEquals(11, predicted.size());
        assertTrue(predicted.contains(c(3, 0)));
    }

    private static ChunkCoordinate c(int x, int z) {
        return new ChunkCoordinate(x, z);
    }
}
