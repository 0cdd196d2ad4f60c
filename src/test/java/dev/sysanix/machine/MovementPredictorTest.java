/*
 * Checks that MovementPredictor predicts the direction of the trailing run of samples, and how
 * sure it is, from the length of that run.
 */
package dev.sysanix.machine;

import static dev.sysanix.detection.Direction3.EAST;
import static dev.sysanix.detection.Direction3.NORTH;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.sysanix.detection.Direction3;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class MovementPredictorTest {
    private final MovementPredictor predictor = new MovementPredictor();

    @Test
    void aRunOfThreeGivesSixtyPercent() {
        // A trailing run of three east steps predicts east at 0.60 with a run of 3.
        assertEquals(MovementPrediction.predicted(EAST, 0.60, 3), predictor.predict(Samples.of(NORTH, EAST, EAST, EAST)));
        // A trailing run of only two gives no prediction.
        assertEquals(MovementPrediction.unknown(), predictor.predict(Samples.of(NORTH, NORTH, EAST, EAST)));
    }

    @Test
    void theRunIsCountedAtMostEightBack() {
        Direction3[] twelveEast = Collections.nCopies(12, EAST).toArray(Direction3[]::new);
        // Twelve east steps are counted as a run of 8, which gives 1.0.
        assertEquals(MovementPrediction.predicted(EAST, 1.0, 8), predictor.predict(Samples.of(twelveEast)));
    }
}
