/*
 * Immutable result of classifying movement history: a pattern, a confidence from 0.0 to 1.0 and
 * the number of samples examined. The constructor rejects a null pattern, NaN or out-of-range
 * confidence, and negative counts.
 */
package dev.sysanix.machine;

import java.util.Objects;

public record PatternAnalysis(
        MovementPattern pattern,
        double confidence,
        int analyzedSamples
) {
    public PatternAnalysis(
            MovementPattern pattern,
            double confidence,
            int analyzedSamples
    ) {
        Objects.requireNonNull(pattern, "pattern");

        if (Double.isNaN(confidence) || confidence < 0.0 || confidence > 1.0) {
            throw new IllegalArgumentException(
                    "confidence must be between 0.0 and 1.0"
            );
        }

        if (analyzedSamples < 0) {
            throw new IllegalArgumentException(
                    "analyzedSamples cannot be negative"
            );
        }

        this.pattern = pattern;
        this.confidence = confidence;
        this.analyzedSamples = analyzedSamples;
    }

    /**
     * Gives zero confidence but still records how many samples were looked at, including zero for
     * empty history.
     */
    public static PatternAnalysis unknown(int analyzedSamples) {
        return new PatternAnalysis(
                MovementPattern.UNKNOWN,
                0.0,
                analyzedSamples
        );
    }
}
