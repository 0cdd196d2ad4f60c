/*
 * Immutable guess of a machine's next direction, with a confidence and the number of samples
 * behind it. The canonical constructor enforces the value rules, and the unknown and predicted
 * factories build the two usual forms.
 */
package dev.sysanix.machine;

import dev.sysanix.detection.Direction3;

import java.util.Objects;
import java.util.Optional;

public record MovementPrediction(
        Optional<Direction3> predictedDirection,
        double confidence,
        int supportingSamples
) {
    public MovementPrediction(
            Optional<Direction3> predictedDirection,
            double confidence,
            int supportingSamples
    ) {
        Objects.requireNonNull(
                predictedDirection,
                "predictedDirection"
        );

        // NaN fails every comparison, so it needs its own check to be kept out of the 0.0 to 1.0
        // range.
        if (Double.isNaN(confidence) || confidence < 0.0 || confidence > 1.0) {
            throw new IllegalArgumentException(
                    "confidence must be between 0.0 and 1.0"
            );
        }

        if (supportingSamples < 0) {
            throw new IllegalArgumentException(
                    "supportingSamples cannot be negative"
            );
        }

        // An empty direction must carry exactly 0.0 confidence, while a present direction may hold
        // any in-range value, including 0.0.
        if (predictedDirection.isEmpty() && confidence != 0.0) {
            throw new IllegalArgumentException(
                    "an empty prediction must have zero confidence"
            );
        }

        this.predictedDirection = predictedDirection;
        this.confidence = confidence;
        this.supportingSamples = supportingSamples;
    }

    public static MovementPrediction unknown() {
        return new MovementPrediction(Optional.empty(), 0.0, 0);
    }

    public static MovementPrediction predicted(
            Direction3 direction,
            double confidence,
            int supportingSamples
    ) {
        return new MovementPrediction(
                Optional.of(
                        Objects.requireNonNull(direction, "direction")
                ),
                confidence,
                supportingSamples
        );
    }

    /**
     * True whenever a direction is present, regardless of confidence.
     */
    public boolean isKnown() {
        return predictedDirection.isPresent();
    }
}
