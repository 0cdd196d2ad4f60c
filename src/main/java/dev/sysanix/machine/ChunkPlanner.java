/*
 * Builds the ordered, read-only set of chunk coordinates to keep around a moving machine, from its
 * current chunk and heading. The distance-based plan overloads fill a plain rectangle row by row.
 * The profile overload instead picks a per-profile layout whose insertion order puts the current
 * chunk and the chunks ahead first. Both may then append rows beyond the forward edge when a
 * movement prediction agrees with the heading and clears a confidence threshold. All steps add to
 * one LinkedHashSet, so a chunk's first insertion fixes its position and later duplicates change
 * nothing.
 */
package dev.sysanix.machine;

import dev.sysanix.detection.Direction3;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Holds no state, and the private constructor blocks instances, so each call builds its plan only
 * from its arguments.
 */
public final class ChunkPlanner {
    private ChunkPlanner() {
    }

    public static Set<ChunkCoordinate> plan(
            ChunkCoordinate currentChunk,
            Direction3 direction,
            int forwardDistance,
            int backwardDistance,
            int sideDistance
    ) {
        // An unknown prediction with threshold 1.0 and predictive distance 0 makes
        // addPredictedChunks return at its first check, so the result is just the rectangle.
        return plan(currentChunk, direction, forwardDistance, backwardDistance, sideDistance, MovementPrediction.unknown(), 1.0, 0);
    }

    /**
     * All arguments are validated before any chunk is added, so bad input throws with nothing
     * built. Chunks come out in addDirectionalRectangle's row order, not the priority order of the
     * profile overload.
     */
    public static Set<ChunkCoordinate> plan(
            ChunkCoordinate currentChunk,
            Direction3 currentDirection,
            int forwardDistance,
            int backwardDistance,
            int sideDistance,
            MovementPrediction prediction,
            double predictionConfidenceThreshold,
            int predictiveForwardDistance
    ) {
        validateArguments(
                currentChunk,
                currentDirection,
                forwardDistance,
                backwardDistance,
                sideDistance,
                prediction,
                predictionConfidenceThreshold,
                predictiveForwardDistance
        );

        LinkedHashSet<ChunkCoordinate> chunks = new LinkedHashSet<>();
        addDirectionalRectangle(
                chunks,
                currentChunk,
                currentDirection,
                forwardDistance,
                backwardDistance,
                sideDistance
        );
        addPredictedChunks(
                chunks,
                currentChunk,
                currentDirection,
                forwardDistance,
                sideDistance,
                prediction,
                predictionConfidenceThreshold,
                predictiveForwardDistance
        );
        return immutableOrderedCopy(chunks);
    }

    /**
     * Checks only for nulls, because distances and the threshold are read from the profile rather
     * than passed in. Each profile maps to a layout method, then prediction rows use the profile's
     * forward distance, its predictive side width and its threshold.
     */
    public static Set<ChunkCoordinate> plan(
            ChunkCoordinate currentChunk,
            Direction3 currentDirection,
            MachineProfile profile,
            MovementPrediction prediction
    ) {
        Objects.requireNonNull(currentChunk, "currentChunk");
        Objects.requireNonNull(currentDirection, "currentDirection");
        Objects.requireNonNull(profile, "profile");
        Objects.requireNonNull(prediction, "prediction");

        LinkedHashSet<ChunkCoordinate> chunks = new LinkedHashSet<>();
        switch (profile) {
            case SIMPLE_FLYING_MACHINE -> addSimpleFlyingMachinePlan(
                    chunks,
                    currentChunk,
                    currentDirection,
                    profile
            );
            case TURNING_MACHINE -> addTurningMachinePlan(
                    chunks,
                    currentChunk,
                    currentDirection,
                    profile
            );
            case TUNNEL_BORE -> addTunnelBorePlan(
                    chunks,
                    currentChunk,
                    currentDirection,
                    profile
            );
            case QUARRY -> addQuarryPlan(
                    chunks,
                    currentChunk,
                    currentDirection,
                    profile
            );
            case WORLD_EATER -> addWorldEaterPlan(
                    chunks,
                    currentChunk,
                    currentDirection,
                    profile
            );
            case TNT_DUPER -> addTntDuperPlan(
                    chunks,
                    currentChunk,
                    currentDirection,
                    profile
            );
            // UNKNOWN has no layout method of its own and falls back to the prioritized rectangle
            // with the profile's distances.
            case UNKNOWN -> addPrioritizedDirectionalRectangle(
                    chunks,
                    currentChunk,
                    currentDirection,
                    profile.forwardChunkDistance(),
                    profile.backwardChunkDistance(),
                    profile.sideChunkDistance()
            );
        }
        // Runs after the layout so predicted rows rank last in the ordered set.
        addPredictedChunks(
                chunks,
                currentChunk,
                currentDirection,
                profile.forwardChunkDistance(),
                predictiveSideDistance(profile),
                prediction,
                profile.predictionConfidenceThreshold(),
                profile.predictiveForwardChunkDistance()
        );
        return immutableOrderedCopy(chunks);
    }

    /**
     * Vertical movement gets a square of radius max(forward, side); backward distance is not used
     * there. Horizontally the plan is the rectangle minus the corners of the farthest row. For
     * example, facing north from (0,0) as (x, z) with forward 2, side 1 and backward 1, the order
     * is (0,0); (0,-1), (-1,-1), (1,-1); (0,-2); (-1,0), (1,0); (0,1), (-1,1), (1,1), which makes
     * nine chunks.
     */
    private static void addSimpleFlyingMachinePlan(
            Set<ChunkCoordinate> chunks,
            ChunkCoordinate currentChunk,
            Direction3 direction,
            MachineProfile profile
    ) {
        if (isVertical(direction)) {
            addPrioritizedSquare(
                    chunks,
                    currentChunk,
                    Math.max(profile.forwardChunkDistance(), profile.sideChunkDistance())
            );
            return;
        }

        addCurrentChunk(chunks, currentChunk);
        // With forward distance 0 no forward row is added. With forward distance 1 the only
        // forward row is the last one, so it holds just its center chunk.
        for (int distance = 1; distance <= profile.forwardChunkDistance(); distance++) {
            // The farthest forward row only keeps its center chunk.
            int rowSideDistance = distance == profile.forwardChunkDistance() ? 0 : profile.sideChunkDistance();
            addForwardRow(chunks, currentChunk, direction, distance, rowSideDistance);
        }

        addSideChunksAtCurrentPosition(chunks, currentChunk, direction, profile.sideChunkDistance());
        for (int distance = 1; distance <= profile.backwardChunkDistance(); distance++) {
            addBackwardRow(chunks, currentChunk, direction, distance, profile.sideChunkDistance());
        }
    }

    /**
     * Uses the full prioritized rectangle with the profile's distances; the tunnel bore, quarry,
     * world eater and TNT duper layouts below do the same with their own profile values.
     */
    private static void addTurningMachinePlan(
            Set<ChunkCoordinate> chunks,
            ChunkCoordinate currentChunk,
            Direction3 direction,
            MachineProfile profile
    ) {
        addPrioritizedDirectionalRectangle(
                chunks,
                currentChunk,
                direction,
                profile.forwardChunkDistance(),
                profile.backwardChunkDistance(),
                profile.sideChunkDistance()
        );
    }

    private static void addTunnelBorePlan(
            Set<ChunkCoordinate> chunks,
            ChunkCoordinate currentChunk,
            Direction3 direction,
            MachineProfile profile
    ) {
        addPrioritizedDirectionalRectangle(
                chunks,
                currentChunk,
                direction,
                profile.forwardChunkDistance(),
                profile.backwardChunkDistance(),
                profile.sideChunkDistance()
        );
    }

    private static void addQuarryPlan(
            Set<ChunkCoordinate> chunks,
            ChunkCoordinate currentChunk,
            Direction3 direction,
            MachineProfile profile
    ) {
        addPrioritizedDirectionalRectangle(
                chunks,
                currentChunk,
                direction,
                profile.forwardChunkDistance(),
                profile.backwardChunkDistance(),
                profile.sideChunkDistance()
        );
    }

    private static void addWorldEaterPlan(
            Set<ChunkCoordinate> chunks,
            ChunkCoordinate currentChunk,
            Direction3 direction,
            MachineProfile profile
    ) {
        addPrioritizedDirectionalRectangle(
                chunks,
                currentChunk,
                direction,
                profile.forwardChunkDistance(),
                profile.backwardChunkDistance(),
                profile.sideChunkDistance()
        );
    }

    private static void addTntDuperPlan(
            Set<ChunkCoordinate> chunks,
            ChunkCoordinate currentChunk,
            Direction3 direction,
            MachineProfile profile
    ) {
        addPrioritizedDirectionalRectangle(
                chunks,
                currentChunk,
                direction,
                profile.forwardChunkDistance(),
                profile.backwardChunkDistance(),
                profile.sideChunkDistance()
        );
    }

    /**
     * Covers the same chunks as addDirectionalRectangle, but in priority order: the current chunk,
     * the forward center line, forward rows, side chunks at the current position, then backward
     * rows from nearest to farthest. A vertical heading gets a ring-ordered square of radius
     * max(forward, backward, side), so forward 3, backward 1 and side 2 give radius 3 and 49
     * chunks.
     */
    private static void addPrioritizedDirectionalRectangle(
            Set<ChunkCoordinate> chunks,
            ChunkCoordinate currentChunk,
            Direction3 direction,
            int forwardDistance,
            int backwardDistance,
            int sideDistance
    ) {
        if (isVertical(direction)) {
            addPrioritizedSquare(
                    chunks,
                    currentChunk,
                    Math.max(Math.max(forwardDistance, backwardDistance), sideDistance)
            );
            return;
        }

        addCurrentChunk(chunks, currentChunk);
        // The forward center line goes first so it keeps the highest priority in the ordered set.
        for (int distance = 1; distance <= forwardDistance; distance++) {
            chunks.add(offsetForward(currentChunk, direction, distance));
        }
        // These rows re-add each center chunk, which keeps its earlier position in the set, so
        // only the side chunks are new here.
        for (int distance = 1; distance <= forwardDistance; distance++) {
            addForwardRow(chunks, currentChunk, direction, distance, sideDistance);
        }

        addSideChunksAtCurrentPosition(chunks, currentChunk, direction, sideDistance);
        for (int distance = 1; distance <= backwardDistance; distance++) {
            addBackwardRow(chunks, currentChunk, direction, distance, sideDistance);
        }
    }

    /**
     * Extends the plan only when every gate passes: the predictive distance is nonzero, confidence
     * reaches the threshold, a direction is predicted, it equals the current heading and it is
     * horizontal. A predicted turn therefore adds nothing. Row numbering continues from the normal
     * edge, so forward 3 with predictive 2 adds rows at distances 4 and 5.
     */
    private static void addPredictedChunks(
            Set<ChunkCoordinate> chunks,
            ChunkCoordinate currentChunk,
            Direction3 currentDirection,
            int normalForwardDistance,
            int sideDistance,
            MovementPrediction prediction,
            double confidenceThreshold,
            int predictiveForwardDistance
    ) {
        if (predictiveForwardDistance == 0) {
            return;
        }
        // The comparison is strict, so a confidence exactly equal to the threshold passes.
        if (prediction.confidence() < confidenceThreshold) {
            return;
        }

        Optional<Direction3> predictedDirection = prediction.predictedDirection();
        if (predictedDirection.isEmpty()) {
            return;
        }

        Direction3 direction = predictedDirection.get();
        if (direction != currentDirection) {
            return;
        }
        if (isVertical(direction)) {
            return;
        }

        int firstPredictedDistance = normalForwardDistance + 1;
        int lastPredictedDistance = normalForwardDistance + predictiveForwardDistance;
        for (int distance = firstPredictedDistance; distance <= lastPredictedDistance; distance++) {
            addForwardRow(chunks, currentChunk, direction, distance, sideDistance);
        }
    }

    /**
     * Only the simple flying profile narrows predicted rows to their center chunk, which matches
     * its own layout, where the farthest forward row is center-only.
     */
    private static int predictiveSideDistance(MachineProfile profile) {
        return switch (profile) {
            case SIMPLE_FLYING_MACHINE -> 0;
            case TURNING_MACHINE, TUNNEL_BORE, QUARRY, WORLD_EATER, TNT_DUPER, UNKNOWN -> profile.sideChunkDistance();
        };
    }

    /**
     * Fills (forward + backward + 1) rows of (2 × side + 1) chunks, from the rearmost row to the
     * farthest forward one; forward 2, backward 1 and side 1 give 4 × 3 = 12 chunks. North and
     * west pass -1 because forward means decreasing z or x there.
     */
    private static void addDirectionalRectangle(
            Set<ChunkCoordinate> chunks,
            ChunkCoordinate currentChunk,
            Direction3 direction,
            int forwardDistance,
            int backwardDistance,
            int sideDistance
    ) {
        switch (direction) {
            case NORTH -> addNorthSouthPlan(
                    chunks,
                    currentChunk,
                    -1,
                    forwardDistance,
                    backwardDistance,
                    sideDistance
            );
            case SOUTH -> addNorthSouthPlan(
                    chunks,
                    currentChunk,
                    1,
                    forwardDistance,
                    backwardDistance,
                    sideDistance
            );
            case EAST -> addEastWestPlan(
                    chunks,
                    currentChunk,
                    1,
                    forwardDistance,
                    backwardDistance,
                    sideDistance
            );
            case WEST -> addEastWestPlan(
                    chunks,
                    currentChunk,
                    -1,
                    forwardDistance,
                    backwardDistance,
                    sideDistance
            );
            case UP, DOWN -> addSquarePlan(
                    chunks,
                    currentChunk,
                    Math.max(forwardDistance, backwardDistance),
                    sideDistance
            );
        }
    }

    /**
     * Adds the row center, then chunk pairs at growing distance on the negative and positive side,
     * so nearer side chunks rank first; sideDistance 0 adds only the center.
     */
    private static void addForwardRow(
            Set<ChunkCoordinate> chunks,
            ChunkCoordinate currentChunk,
            Direction3 direction,
            int forwardDistance,
            int sideDistance
    ) {
        ChunkCoordinate rowCenter = offsetForward(currentChunk, direction, forwardDistance);
        chunks.add(rowCenter);
        for (int side = 1; side <= sideDistance; side++) {
            chunks.add(offsetSide(rowCenter, direction, -side));
            chunks.add(offsetSide(rowCenter, direction, side));
        }
    }

    /**
     * Reuses addForwardRow with the opposite heading, so backward distance d lands d chunks behind
     * the current chunk.
     */
    private static void addBackwardRow(
            Set<ChunkCoordinate> chunks,
            ChunkCoordinate currentChunk,
            Direction3 direction,
            int backwardDistance,
            int sideDistance
    ) {
        Direction3 backwardDirection = opposite(direction);
        addForwardRow(chunks, currentChunk, backwardDirection, backwardDistance, sideDistance);
    }

    /**
     * Uses the same outward pairing as addForwardRow but skips the center, which callers add first
     * through addCurrentChunk.
     */
    private static void addSideChunksAtCurrentPosition(
            Set<ChunkCoordinate> chunks,
            ChunkCoordinate currentChunk,
            Direction3 direction,
            int sideDistance
    ) {
        for (int side = 1; side <= sideDistance; side++) {
            chunks.add(offsetSide(currentChunk, direction, -side));
            chunks.add(offsetSide(currentChunk, direction, side));
        }
    }

    private static void addCurrentChunk(Set<ChunkCoordinate> chunks, ChunkCoordinate currentChunk) {
        chunks.add(currentChunk);
    }

    /**
     * Forward is negative z for north and positive x for east. A vertical heading has no
     * horizontal step, so the chunk comes back unmoved.
     */
    private static ChunkCoordinate offsetForward(ChunkCoordinate currentChunk, Direction3 direction, int distance) {
        return switch (direction) {
            case NORTH -> currentChunk.offset(0, -distance);
            case SOUTH -> currentChunk.offset(0, distance);
            case EAST -> currentChunk.offset(distance, 0);
            case WEST -> currentChunk.offset(-distance, 0);
            case UP, DOWN -> currentChunk;
        };
    }

    /**
     * The side axis runs at right angles to the heading: x for north and south, z for east and
     * west. A negative distance always moves toward negative x or z, so a row's side order is the
     * same for north as for south.
     */
    private static ChunkCoordinate offsetSide(ChunkCoordinate currentChunk, Direction3 direction, int distance) {
        return switch (direction) {
            case NORTH, SOUTH -> currentChunk.offset(distance, 0);
            case EAST, WEST -> currentChunk.offset(0, distance);
            case UP, DOWN -> currentChunk.offset(distance, 0);
        };
    }

    /**
     * These switch expressions name every Direction3 constant and have no default, so adding a
     * constant stops compilation until each one is extended.
     */
    private static Direction3 opposite(Direction3 direction) {
        return switch (direction) {
            case NORTH -> Direction3.SOUTH;
            case SOUTH -> Direction3.NORTH;
            case EAST -> Direction3.WEST;
            case WEST -> Direction3.EAST;
            case UP -> Direction3.DOWN;
            case DOWN -> Direction3.UP;
        };
    }

    private static boolean isVertical(Direction3 direction) {
        return direction == Direction3.UP || direction == Direction3.DOWN;
    }

    /**
     * longitudinal is multiplied by the z sign, so for north (sign -1), forward 2 reaches z offset
     * -2 and backward 1 reaches z offset +1.
     */
    private static void addNorthSouthPlan(
            Set<ChunkCoordinate> chunks,
            ChunkCoordinate currentChunk,
            int forwardZDirection,
            int forwardDistance,
            int backwardDistance,
            int sideDistance
    ) {
        for (int longitudinal = -backwardDistance; longitudinal <= forwardDistance; longitudinal++) {
            int zOffset = longitudinal * forwardZDirection;
            for (int side = -sideDistance; side <= sideDistance; side++) {
                chunks.add(currentChunk.offset(side, zOffset));
            }
        }
    }

    private static void addEastWestPlan(
            Set<ChunkCoordinate> chunks,
            ChunkCoordinate currentChunk,
            int forwardXDirection,
            int forwardDistance,
            int backwardDistance,
            int sideDistance
    ) {
        for (int longitudinal = -backwardDistance; longitudinal <= forwardDistance; longitudinal++) {
            int xOffset = longitudinal * forwardXDirection;
            for (int side = -sideDistance; side <= sideDistance; side++) {
                chunks.add(currentChunk.offset(xOffset, side));
            }
        }
    }

    /**
     * Adds a full (2r+1) × (2r+1) square, column by column from negative x; radius 2 gives 25
     * chunks.
     */
    private static void addSquarePlan(
            Set<ChunkCoordinate> chunks,
            ChunkCoordinate currentChunk,
            int longitudinalDistance,
            int sideDistance
    ) {
        int radius = Math.max(longitudinalDistance, sideDistance);
        for (int xOffset = -radius; xOffset <= radius; xOffset++) {
            for (int zOffset = -radius; zOffset <= radius; zOffset++) {
                chunks.add(currentChunk.offset(xOffset, zOffset));
            }
        }
    }

    /**
     * Adds the center, then each ring outward so that nearer chunks rank first. Ring r adds the
     * full rows at z = -r and z = +r, then the columns at x = -r and x = +r without the corners
     * the rows already hold: 2(2r+1) + 2(2r-1) = 8r chunks. Radius 1 yields 9 chunks in all;
     * radius 0 yields only the center.
     */
    private static void addPrioritizedSquare(Set<ChunkCoordinate> chunks, ChunkCoordinate currentChunk, int radius) {
        chunks.add(currentChunk);
        for (int ring = 1; ring <= radius; ring++) {
            for (int xOffset = -ring; xOffset <= ring; xOffset++) {
                chunks.add(currentChunk.offset(xOffset, -ring));
                chunks.add(currentChunk.offset(xOffset, ring));
            }
            for (int zOffset = -ring + 1; zOffset <= ring - 1; zOffset++) {
                chunks.add(currentChunk.offset(-ring, zOffset));
                chunks.add(currentChunk.offset(ring, zOffset));
            }
        }
    }

    /**
     * A null argument throws NullPointerException naming that argument. A negative distance, or a
     * threshold outside 0.0 to 1.0, throws IllegalArgumentException.
     */
    private static void validateArguments(
            ChunkCoordinate currentChunk,
            Direction3 currentDirection,
            int forwardDistance,
            int backwardDistance,
            int sideDistance,
            MovementPrediction prediction,
            double predictionConfidenceThreshold,
            int predictiveForwardDistance
    ) {
        Objects.requireNonNull(currentChunk, "currentChunk");
        Objects.requireNonNull(currentDirection, "currentDirection");
        Objects.requireNonNull(prediction, "prediction");
        requireNonNegative(forwardDistance, "forwardDistance");
        requireNonNegative(backwardDistance, "backwardDistance");
        requireNonNegative(sideDistance, "sideDistance");
        requireNonNegative(predictiveForwardDistance, "predictiveForwardDistance");
        requireValidConfidence(predictionConfidenceThreshold);
    }

    /**
     * The working set is copied, so the returned view is not backed by the set the planner filled.
     * Iteration keeps the insertion order that encodes priority.
     */
    private static Set<ChunkCoordinate> immutableOrderedCopy(LinkedHashSet<ChunkCoordinate> chunks) {
        return Collections.unmodifiableSet(new LinkedHashSet<>(chunks));
    }

    private static void requireNonNegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative");
        }
    }

    private static void requireValidConfidence(double value) {
        // NaN is tested on its own because every comparison with NaN is false, so the range checks
        // alone would let it through.
        if (Double.isNaN(value) || value < 0.0D || value > 1.0D) {
            throw new IllegalArgumentException("predictionConfidenceThreshold must be between 0.0 and 1.0");
        }
    }
}
