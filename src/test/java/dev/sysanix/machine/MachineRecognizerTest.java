/*
 * Checks MachineRecognizer, which gives a MachineType from a pattern analysis, a profile, two
 * counts and the type already held. The test names read the third argument as the number of
 * movements and the fourth as the number of turns.
 */
package dev.sysanix.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MachineRecognizerTest {
    private static final PatternAnalysis LINEAR = new PatternAnalysis(MovementPattern.LINEAR, 0.60, 4);
    private static final PatternAnalysis ZIGZAG = new PatternAnalysis(MovementPattern.ZIGZAG, 0.80, 8);
    private static final MachineProfile SIMPLE = MachineProfile.SIMPLE_FLYING_MACHINE;

    private final MachineRecognizer recognizer = new MachineRecognizer();

    @Test
    void aStrongZigzagOrAQuarryProfileIsAQuarry() {
        // A zigzag pattern with four in the fourth count gives QUARRY, while three gives only
        // TURNING_MACHINE.
        assertEquals(MachineType.QUARRY, recognizer.recognize(ZIGZAG, SIMPLE, 8, 4, MachineType.UNKNOWN));
        assertEquals(MachineType.TURNING_MACHINE, recognizer.recognize(ZIGZAG, SIMPLE, 8, 3, MachineType.UNKNOWN));
        // A QUARRY profile alone is enough, even with a linear pattern and zero turns.
        assertEquals(MachineType.QUARRY, recognizer.recognize(LINEAR, MachineProfile.QUARRY, 2, 0, MachineType.UNKNOWN));
    }

    @Test
    void aReliableLineIsSimpleAndOneTurnMakesATurningMachine() {
        // A linear pattern at 0.60 over four movements, with a simple profile, gives
        // SIMPLE_FLYING_MACHINE.
        assertEquals(MachineType.SIMPLE_FLYING_MACHINE, recognizer.recognize(LINEAR, SIMPLE, 4, 0, MachineType.UNKNOWN));
        // With an unknown pattern, one turn gives TURNING_MACHINE, and no turn leaves the type
        // UNKNOWN.
        assertEquals(MachineType.TURNING_MACHINE, recognizer.recognize(PatternAnalysis.unknown(2), SIMPLE, 2, 1, MachineType.UNKNOWN));
        assertEquals(MachineType.UNKNOWN, recognizer.recognize(PatternAnalysis.unknown(2), SIMPLE, 2, 0, MachineType.UNKNOWN));
    }

    @Test
    void belowTwoMovementsEverythingIsUnknownAndAboveThemASpecialisedTypeSticks() {
        // With one movement the result is UNKNOWN, even though the pattern, the profile and the
        // held type all point to a quarry.
        assertEquals(MachineType.UNKNOWN, recognizer.recognize(ZIGZAG, MachineProfile.QUARRY, 1, 4, MachineType.QUARRY));
        // At five movements a held QUARRY stays, even though the pattern is only linear.
        assertEquals(MachineType.QUARRY, recognizer.recognize(LINEAR, SIMPLE, 5, 0, MachineType.QUARRY));
    }
}
