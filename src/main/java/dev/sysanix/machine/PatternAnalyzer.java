/*
 * Classifies recent movement as linear, oscillating or zigzag. analyze keeps at most the last 64
 * samples and collapses consecutive equal directions into runs. It then tests the run list against
 * each shape, and a match sets the pattern and its confidence. Only the linear test looks at run
 * length; the other two look at run order and run count. No two tests can both pass: linear needs
 * exactly one run and the others three or more, while oscillation needs the first two run
 * directions opposite and zigzag forbids that.
 */
package dev.sysanix.machine;

import dev.sysanix.detection.Direction3;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class PatternAnalyzer {
    private static final int MINIMUM_LINEAR_SAMPLES = 4;
    private static final int MINIMUM_PATTERN_RUNS = 3;
    private static final int MAXIMUM_SAMPLES_TO_ANALYZE = 64;

    public PatternAnalysis analyze(List<MovementSample> movementHistory) {
        Objects.requireNonNull(movementHistory, "movementHistory");

        if (movementHistory.isEmpty()) {
            return PatternAnalysis.unknown(0);
        }

        // Example: N, N, S, S, N becomes runs N×2, S×2, N×1.
        List<MovementSample> samples = recentSamples(movementHistory);
        List<DirectionRun> runs = createDirectionRuns(samples);

        if (isLinear(runs)) {
            return new PatternAnalysis(
                    MovementPattern.LINEAR,
                    linearConfidence(runs.getFirst().length()),
                    samples.size()
            );
        }

        if (isOscillating(runs)) {
            return new PatternAnalysis(
                    MovementPattern.OSCILLATING,
                    patternConfidence(runs.size()),
                    samples.size()
            );
        }

        if (isZigzag(runs)) {
            return new PatternAnalysis(
                    MovementPattern.ZIGZAG,
                    patternConfidence(runs.size()),
                    samples.size()
            );
        }

        // Two runs, or a single run shorter than four samples, end here.
        return PatternAnalysis.unknown(samples.size());
    }

    private static List<MovementSample> recentSamples(
            List<MovementSample> movementHistory
    ) {
        int startIndex = Math.max(
                0,
                movementHistory.size() - MAXIMUM_SAMPLES_TO_ANALYZE
        );

        // Yields an immutable snapshot of the tail; histories of 64 or fewer samples are taken
        // whole.
        return List.copyOf(
                movementHistory.subList(startIndex, movementHistory.size())
        );
    }

    private static List<DirectionRun> createDirectionRuns(
            List<MovementSample> samples
    ) {
        List<DirectionRun> runs = new ArrayList<>();

        Direction3 currentDirection = null;
        int currentLength = 0;

        for (MovementSample sample : samples) {
            Direction3 sampleDirection = sample.direction();

            // currentDirection starts as null and sample directions are never null, so the first
            // sample always opens a run. Adjacent runs therefore always differ in direction.
            if (sampleDirection == currentDirection) {
                currentLength++;
                continue;
            }

            if (currentDirection != null) {
                runs.add(
                        new DirectionRun(currentDirection, currentLength)
                );
            }

            currentDirection = sampleDirection;
            currentLength = 1;
        }

        if (currentDirection != null) {
            runs.add(new DirectionRun(currentDirection, currentLength));
        }

        return List.copyOf(runs);
    }

    private static boolean isLinear(List<DirectionRun> runs) {
        return runs.size() == 1
                && runs.getFirst().length() >= MINIMUM_LINEAR_SAMPLES;
    }

    private static boolean isOscillating(List<DirectionRun> runs) {
        if (runs.size() < MINIMUM_PATTERN_RUNS) {
            return false;
        }

        Direction3 first = runs.getFirst().direction();
        Direction3 second = runs.get(1).direction();

        if (!areOpposite(first, second)) {
            return false;
        }

        // Run directions must alternate exactly first, second, first and so on, whatever the run
        // lengths; N, S, N passes but N, S, E fails.
        for (int index = 0; index < runs.size(); index++) {
            Direction3 expected = index % 2 == 0
                    ? first
                    : second;

            if (runs.get(index).direction() != expected) {
                return false;
            }
        }

        return true;
    }

    private static boolean isZigzag(List<DirectionRun> runs) {
        if (runs.size() < MINIMUM_PATTERN_RUNS) {
            return false;
        }

        Direction3 mainDirection = runs.getFirst().direction();
        Direction3 sideDirection = runs.get(1).direction();

        if (mainDirection == sideDirection
                || areOpposite(mainDirection, sideDirection)) {
            return false;
        }

        // Even-indexed runs may go either way along the main axis, while odd-indexed runs must
        // repeat the first side direction. E, N, W, N, E passes with five runs.
        for (int index = 0; index < runs.size(); index++) {
            Direction3 direction = runs.get(index).direction();

            if (index % 2 == 0) {
                if (direction != mainDirection
                        && direction != opposite(mainDirection)) {
                    return false;
                }
            } else if (direction != sideDirection) {
                return false;
            }
        }

        return true;
    }

    private static boolean areOpposite(
            Direction3 first,
            Direction3 second
    ) {
        return opposite(first) == second;
    }

    private static Direction3 opposite(Direction3 direction) {
        // A switch expression without default must cover every Direction3 constant, so a new
        // constant stops this from compiling until it is given an opposite.
        return switch (direction) {
            case NORTH -> Direction3.SOUTH;
            case SOUTH -> Direction3.NORTH;
            case EAST -> Direction3.WEST;
            case WEST -> Direction3.EAST;
            case UP -> Direction3.DOWN;
            case DOWN -> Direction3.UP;
        };
    }

    private static double linearConfidence(int samples) {
        // Four samples give 0.60 and each extra sample adds 0.05, reaching 1.0 at twelve.
        return Math.min(1.0, 0.60 + ((samples - MINIMUM_LINEAR_SAMPLES) * 0.05));
    }

    private static double patternConfidence(int runs) {
        // Three runs give 0.60 and each extra run adds 0.10, so the five-run zigzag above scores
        // 0.80 and seven or more runs give 1.0.
        return Math.min(1.0, 0.60 + ((runs - MINIMUM_PATTERN_RUNS) * 0.10));
    }

    /**
     * A stretch of consecutive samples sharing one direction; its length is always at least one.
     */
    private record DirectionRun(
            Direction3 direction,
            int length
    ) {
        private DirectionRun {
            Objects.requireNonNull(direction, "direction");

            if (length <= 0) {
                throw new IllegalArgumentException(
                        "length must be positive"
                );
            }
        }
    }
}
