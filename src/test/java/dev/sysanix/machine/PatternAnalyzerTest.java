/*
 * Checks how PatternAnalyzer sorts a direction history into LINEAR, OSCILLATING, ZIGZAG or
 * UNKNOWN. The expected confidence and sample count are fixed for each case.
 */
package dev.sysanix.machine;

import static dev.sysanix.detection.Direction3.EAST;
import static dev.sysanix.detection.Direction3.NORTH;
import static dev.sysanix.detection.Direction3.SOUTH;
import static dev.sysanix.detection.Direction3.WEST;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PatternAnalyzerTest {
    private final PatternAnalyzer analyzer = new PatternAnalyzer();

    @Test
    void linearNeedsFourSamplesInOneDirection() {
        // Three steps in one direction are one too few to count as LINEAR.
        assertEquals(MovementPattern.UNKNOWN, analyzer.analyze(Samples.of(EAST, EAST, EAST)).pattern());
        assertEquals(new PatternAnalysis(MovementPattern.LINEAR, 0.60, 4), analyzer.analyze(Samples.of(EAST, EAST, EAST, EAST)));
    }

    @Test
    void oppositeRunsOscillateAndASideStepBetweenMainRunsZigzags() {
        // A reversal from east to west and back gives OSCILLATING at 0.60 over 4 samples.
        assertEquals(new PatternAnalysis(MovementPattern.OSCILLATING, 0.60, 4), analyzer.analyze(Samples.of(EAST, EAST, WEST, EAST)));
        // East and then west, each followed by a north side step, gives ZIGZAG at 0.70.
        assertEquals(new PatternAnalysis(MovementPattern.ZIGZAG, 0.70, 4), analyzer.analyze(Samples.of(EAST, NORTH, WEST, NORTH)));
    }

    @Test
    void anyOtherShapeIsUnknown() {
        // The main direction never reverses here, so the result is UNKNOWN, which still carries
        // the sample count of 4.
        assertEquals(PatternAnalysis.unknown(4), analyzer.analyze(Samples.of(EAST, NORTH, EAST, SOUTH)));
        // Two samples are too few for any pattern, even with a reversal.
        assertEquals(PatternAnalysis.unknown(2), analyzer.analyze(Samples.of(EAST, WEST)));
    }
}
