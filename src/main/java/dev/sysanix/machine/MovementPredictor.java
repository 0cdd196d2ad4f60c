/*
 * Predicts that the most recent direction continues, but only once it has held for at least the
 * last three samples. The length of that trailing run, capped at eight, sets the confidence.
 */
package dev.sysanix.machine;

import dev.sysanix.detection.Direction3;

import java.util.List;
import java.util.Objects;

public final class MovementPredictor {
    private static final int MINIMUM_STABLE_SAMPLES = 3;
    private static final int MAXIMUM_SAMPLES_TO_ANALYZE = 8;

    public MovementPrediction predict(List<MovementSample> movementHistory) {
        Objects.requireNonNull(movementHistory, "movementHistory");

        if (movementHistory.size() < MINIMUM_STABLE_SAMPLES) {
            return MovementPrediction.unknown();
        }

        int lastIndex = movementHistory.size() - 1;
        Direction3 latestDirection = movementHistory.get(lastIndex).direction();

        int supportingSamples =
                countLatestDirectionRun(movementHistory, latestDirection);

        // Example: directions N, E, E give a run of 2, so the result is unknown even though three
        // samples exist.
        if (supportingSamples < MINIMUM_STABLE_SAMPLES) {
            return MovementPrediction.unknown();
        }

        double confidence = calculateConfidence(supportingSamples);

        return MovementPrediction.predicted(
                latestDirection,
                confidence,
                supportingSamples
        );
    }

    private static int countLatestDirectionRun(
            List<MovementSample> movementHistory,
            Direction3 latestDirection
    ) {
        int count = 0;

        // count rises after each matching sample, so the loop yields the trailing run length. The
        // first comparison is with the latest sample itself and always matches.
        for (
                int index = movementHistory.size() - 1;
                index >= 0 && count < MAXIMUM_SAMPLES_TO_ANALYZE;
                index--, count++
        ) {
            Direction3 direction = movementHistory.get(index).direction();

            if (direction != latestDirection) {
                break;
            }
        }

        return count;
    }

    private static double calculateConfidence(int supportingSamples) {
        // Three samples give 0.60 and each extra sample adds 0.10, so seven or more clamp to 1.0.
        double confidence =
                0.60 + ((supportingSamples - MINIMUM_STABLE_SAMPLES) * 0.10);

        return Math.min(1.0, confidence);
    }
}
