/*
 * Checks how MachineClassifier picks a MachineProfile from a direction history and the profile the
 * machine already holds, which each call passes as its second argument. Samples turns each
 * direction into one step a tick.
 */
package dev.sysanix.machine;

import static dev.sysanix.detection.Direction3.EAST;
import static dev.sysanix.detection.Direction3.NORTH;
import static dev.sysanix.detection.Direction3.WEST;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MachineClassifierTest {
    private final MachineClassifier classifier = new MachineClassifier();

    @Test
    void twoRunsOfTwoMakeATurningMachineAndItStaysOne() {
        // Two runs of two, north twice and then east twice, lift a simple flying machine to
        // TURNING_MACHINE.
        assertEquals(MachineProfile.TURNING_MACHINE,
                classifier.classify(Samples.of(NORTH, NORTH, EAST, EAST), MachineProfile.SIMPLE_FLYING_MACHINE));
        // Runs of three and one are not two runs of two, so the profile stays simple.
        assertEquals(MachineProfile.SIMPLE_FLYING_MACHINE,
                classifier.classify(Samples.of(NORTH, NORTH, NORTH, EAST), MachineProfile.SIMPLE_FLYING_MACHINE));
        // A straight line of four keeps a profile that is already TURNING_MACHINE.
        assertEquals(MachineProfile.TURNING_MACHINE,
                classifier.classify(Samples.of(EAST, EAST, EAST, EAST), MachineProfile.TURNING_MACHINE));
    }

    @Test
    void aLongZigzagIsAQuarryAndASpecialisedProfileSticks() {
        // Eight steps that go east and west in turn, with a north step after each, make the zigzag
        // that gives QUARRY.
        assertEquals(MachineProfile.QUARRY, classifier.classify(
                Samples.of(EAST, NORTH, WEST, NORTH, EAST, NORTH, WEST, NORTH), MachineProfile.TURNING_MACHINE));
        // The same zigzag cut to seven steps is too short, so TURNING_MACHINE stays.
        assertEquals(MachineProfile.TURNING_MACHINE, classifier.classify(
                Samples.of(EAST, NORTH, WEST, NORTH, EAST, NORTH, WEST), MachineProfile.TURNING_MACHINE));
        assertEquals(MachineProfile.QUARRY, classifier.classify(Samples.of(EAST, EAST, EAST, EAST), MachineProfile.QUARRY));
    }
}
