/*
 * Chooses a machine profile from a movement history and the profile already assigned. Specialized
 * profiles are kept as given. Otherwise a confirmed zigzag from PatternAnalyzer yields QUARRY, an
 * existing turning profile stays, and two back-to-back direction runs of at least two samples each
 * promote the machine to TURNING_MACHINE. SIMPLE_FLYING_MACHINE is the fallback, so classify never
 * returns UNKNOWN.
 */
package dev.sysanix.machine;

import dev.sysanix.detection.Direction3;

import java.util.List;
import java.util.Objects;

public final class MachineClassifier {
    /**
     * A direction run needs at least this many samples to count, so a direction change needs at
     * least four samples in the history.
     */
    private static final int MINIMUM_CONFIRMED_SAMPLES = 2;
    private static final double MINIMUM_QUARRY_CONFIDENCE = 0.80D;
    private static final int MINIMUM_QUARRY_SAMPLES = 8;

    private final PatternAnalyzer patternAnalyzer = new PatternAnalyzer();

    /**
     * Quarry detection comes before the turning checks, so a turning machine can still become a
     * quarry, while nothing leaves a specialized profile.
     */
    public MachineProfile classify(List<MovementSample> movementHistory, MachineProfile currentProfile) {
        Objects.requireNonNull(movementHistory, "movementHistory");
        Objects.requireNonNull(currentProfile, "currentProfile");

        if (isSpecialized(currentProfile)) {
            return currentProfile;
        }

        PatternAnalysis patternAnalysis = patternAnalyzer.analyze(movementHistory);
        if (isConfirmedQuarry(patternAnalysis)) {
            return MachineProfile.QUARRY;
        }

        if (currentProfile == MachineProfile.TURNING_MACHINE) {
            return MachineProfile.TURNING_MACHINE;
        }

        if (containsConfirmedDirectionChange(movementHistory)) {
            return MachineProfile.TURNING_MACHINE;
        }

        return MachineProfile.SIMPLE_FLYING_MACHINE;
    }

    private static boolean isConfirmedQuarry(PatternAnalysis analysis) {
        return analysis.pattern() == MovementPattern.ZIGZAG
                && analysis.confidence() >= MINIMUM_QUARRY_CONFIDENCE
                && analysis.analyzedSamples() >= MINIMUM_QUARRY_SAMPLES;
    }

    private static boolean isSpecialized(MachineProfile profile) {
        return switch (profile) {
            case TUNNEL_BORE, QUARRY, WORLD_EATER, TNT_DUPER -> true;
            case UNKNOWN, SIMPLE_FLYING_MACHINE, TURNING_MACHINE -> false;
        };
    }

    /**
     * Compares only the newest run with the run just before it. North, north, east, east gives
     * true; north, east, east, east gives false, because the older run has only one sample.
     */
    private boolean containsConfirmedDirectionChange(List<MovementSample> movementHistory) {
        if (movementHistory.size() < MINIMUM_CONFIRMED_SAMPLES * 2) {
            return false;
        }

        int lastIndex = movementHistory.size() - 1;
        Direction3 newestDirection = movementHistory.get(lastIndex).direction();
        int newestDirectionSamples = countDirectionRunBackwards(movementHistory, lastIndex, newestDirection);
        if (newestDirectionSamples < MINIMUM_CONFIRMED_SAMPLES) {
            return false;
        }

        int previousRunEnd = lastIndex - newestDirectionSamples;
        // A negative end means the whole history is one run with no earlier direction.
        if (previousRunEnd < 0) {
            return false;
        }

        Direction3 previousDirection = movementHistory.get(previousRunEnd).direction();
        if (previousDirection == newestDirection) {
            return false;
        }

        int previousDirectionSamples = countDirectionRunBackwards(movementHistory, previousRunEnd, previousDirection);
        return previousDirectionSamples >= MINIMUM_CONFIRMED_SAMPLES;
    }

    /**
     * Counts consecutive samples matching expectedDirection, walking from startingIndex toward
     * index 0 and stopping at the first mismatch.
     */
    private int countDirectionRunBackwards(
            List<MovementSample> movementHistory,
            int startingIndex,
            Direction3 expectedDirection
    ) {
        int count = 0;
        for (int index = startingIndex; index >= 0; index--) {
            Direction3 direction = movementHistory.get(index).direction();
            if (direction != expectedDirection) {
                break;
            }
            count++;
        }
        return count;
    }
}
