/*
 * Keeps the live view of one detected machine. The constructor records the starting position and
 * direction as the first sample. Each observeMovement call settles the accepted position, feeds it
 * to MachineStatistics and appends a sample to a bounded history. It then recomputes pattern,
 * prediction, profile and type from a snapshot of that history. State starts at DISCOVERED,
 * becomes ACTIVE on the next movement and otherwise changes only through the mark methods.
 */
package dev.sysanix.machine;

import dev.sysanix.detection.BlockCoordinate;
import dev.sysanix.detection.Direction3;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Objects;

public final class TrackedMachine {
    /**
     * Matches PatternAnalyzer's 64-sample window, so pattern analysis sees the whole stored
     * history.
     */
    private static final int MAXIMUM_MOVEMENT_HISTORY = 64;

    private final MachineId id;
    private final String dimensionId;
    private final MachineClassifier classifier =
            new MachineClassifier();
    private final MachineRecognizer recognizer =
            new MachineRecognizer();
    private final PatternAnalyzer patternAnalyzer =
            new PatternAnalyzer();
    private final MovementPredictor movementPredictor =
            new MovementPredictor();
    private final MachineStatistics statistics;
    private final Deque<MovementSample> movementHistory =
            new ArrayDeque<>();

    /**
     * Accepted position, which can lag the latest report when that report did not advance along
     * the heading.
     */
    private BlockCoordinate lastKnownPosition;
    private Direction3 direction;
    private long lastMovementTick;

    private MachineState state;
    private MachineProfile profile;
    private MachineType type;
    private PatternAnalysis currentPattern;
    private MovementPrediction currentPrediction;

    private int observedMovements;
    private int directionChanges;

    public TrackedMachine(
            MachineId id,
            String dimensionId,
            BlockCoordinate lastKnownPosition,
            Direction3 direction,
            long lastMovementTick
    ) {
        this.id = Objects.requireNonNull(id, "id");
        this.dimensionId = Objects.requireNonNull(
                dimensionId,
                "dimensionId"
        );
        this.lastKnownPosition = Objects.requireNonNull(
                lastKnownPosition,
                "lastKnownPosition"
        );
        this.direction = Objects.requireNonNull(direction, "direction");

        if (lastMovementTick < 0L) {
            throw new IllegalArgumentException(
                    "lastMovementTick cannot be negative"
            );
        }

        this.lastMovementTick = lastMovementTick;
        this.statistics = new MachineStatistics(
                lastKnownPosition,
                lastMovementTick
        );

        this.state = MachineState.DISCOVERED;
        this.profile = MachineProfile.SIMPLE_FLYING_MACHINE;
        this.type = MachineType.UNKNOWN;
        this.currentPattern = PatternAnalysis.unknown(0);
        this.currentPrediction = MovementPrediction.unknown();
        // Starting at 1 counts the discovery itself, so one later observation makes two.
        this.observedMovements = 1;
        this.directionChanges = 0;

        // The sample is added before the derived update, so the analyzers see a one-sample
        // history, for which both pattern and prediction come out unknown.
        addMovementSample(
                lastKnownPosition,
                direction,
                lastMovementTick
        );

        updateDerivedInformation();
    }

    public void observeMovement(
            BlockCoordinate position,
            Direction3 newDirection,
            long gameTick
    ) {
        Objects.requireNonNull(position, "position");
        Objects.requireNonNull(newDirection, "newDirection");

        boolean directionChanged = direction != newDirection;

        // On a turn the reported position is taken as-is. While the heading holds, a report is
        // taken only if it lies further along that heading. For example, heading EAST at x = 10, a
        // report at x = 9 is ignored.
        if (directionChanged) {
            directionChanges++;
            lastKnownPosition = position;
        } else if (isFurtherAlong(position, lastKnownPosition, newDirection)) {
            lastKnownPosition = position;
        }

        direction = newDirection;
        lastMovementTick = gameTick;
        observedMovements++;

        // Statistics get the accepted position rather than the raw report, so ignored reports add
        // no distance. It also rejects a tick earlier than its previous one.
        statistics.observeMovement(lastKnownPosition, gameTick);
        addMovementSample(lastKnownPosition, direction, gameTick);
        updateDerivedInformation();

        // observedMovements is at least 2 after any call here, so each observation sets ACTIVE,
        // replacing IDLE, STOPPED or INVALID too.
        if (observedMovements >= 2) {
            state = MachineState.ACTIVE;
        }
    }

    private void updateDerivedInformation() {
        // Pattern and profile are computed before recognize, which takes both together with the
        // counters and the previous type. classify likewise receives the previous profile as an
        // input.
        List<MovementSample> history = movementHistory();

        currentPattern = patternAnalyzer.analyze(history);
        currentPrediction = movementPredictor.predict(history);
        profile = classifier.classify(history, profile);

        type = recognizer.recognize(
                currentPattern,
                profile,
                observedMovements,
                directionChanges,
                type
        );
    }

    private void addMovementSample(
            BlockCoordinate position,
            Direction3 direction,
            long gameTick
    ) {
        movementHistory.addLast(
                new MovementSample(position, direction, gameTick)
        );

        // Drops the oldest samples once more than 64 are stored, keeping the deque bounded across
        // long runs.
        while (movementHistory.size() > MAXIMUM_MOVEMENT_HISTORY) {
            movementHistory.removeFirst();
        }
    }

    private static boolean isFurtherAlong(
            BlockCoordinate candidate,
            BlockCoordinate current,
            Direction3 direction
    ) {
        // NORTH and WEST mean a smaller z or x, while SOUTH, EAST and UP mean a larger z, x or y.
        // An equal coordinate counts as not further.
        return switch (direction) {
            case NORTH -> candidate.z() < current.z();
            case SOUTH -> candidate.z() > current.z();
            case EAST -> candidate.x() > current.x();
            case WEST -> candidate.x() < current.x();
            case UP -> candidate.y() > current.y();
            case DOWN -> candidate.y() < current.y();
        };
    }

    public MachineId id() {
        return id;
    }

    public String dimensionId() {
        return dimensionId;
    }

    public BlockCoordinate lastKnownPosition() {
        return lastKnownPosition;
    }

    public Direction3 direction() {
        return direction;
    }

    public long lastMovementTick() {
        return lastMovementTick;
    }

    public MachineState state() {
        return state;
    }

    public MachineProfile profile() {
        return profile;
    }

    public MachineType type() {
        return type;
    }

    public PatternAnalysis currentPattern() {
        return currentPattern;
    }

    public MovementPrediction currentPrediction() {
        return currentPrediction;
    }

    public MachineStatistics statistics() {
        return statistics;
    }

    public int observedMovements() {
        return observedMovements;
    }

    public int directionChanges() {
        return directionChanges;
    }

    public List<MovementSample> movementHistory() {
        // Returns an immutable copy, so analyzers and callers work on a snapshot and cannot change
        // the stored deque.
        return List.copyOf(movementHistory);
    }

    public boolean hasChangedDirection() {
        return directionChanges > 0;
    }

    public void setProfile(MachineProfile profile) {
        // The next update passes this value to the classifier as the previous profile, and the
        // classifier's result then replaces it.
        this.profile = Objects.requireNonNull(profile, "profile");
    }

    public void markIdle() {
        // Only ACTIVE moves to IDLE; DISCOVERED, STOPPED and INVALID are left unchanged.
        if (state == MachineState.ACTIVE) {
            state = MachineState.IDLE;
        }
    }

    public void markStopped() {
        // Applies from any state, unlike markIdle; a later observeMovement still sets ACTIVE
        // again.
        state = MachineState.STOPPED;
    }

    public void markInvalid() {
        state = MachineState.INVALID;
    }
}
