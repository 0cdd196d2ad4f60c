/*
 * Tracks flying machines detected from piston movements, one record per machine, and turns each
 * active machine's movement into a set of chunks that should stay loaded. Each observation goes
 * through the detector and is matched to a nearby tracked machine or creates a new one. The
 * dimension's chunk set is then rebuilt within a per-machine and a global budget. A per-tick pass
 * drops machines idle too long, re-syncs chunks for every dimension seen so far, and periodically
 * pushes a debug text to clients that can receive it. start must run before anything is processed,
 * because the manager begins closed.
 */
package dev.sysanix.machine;

import dev.sysanix.SysaNix;
import dev.sysanix.config.SysaNixConfig;
import dev.sysanix.detection.BlockCoordinate;
import dev.sysanix.detection.BlockMovement;
import dev.sysanix.detection.Direction3;
import dev.sysanix.detection.MachineDetector;
import dev.sysanix.detection.PistonMovementObservation;
import dev.sysanix.network.MachineDebugPayload;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Verwaltet erkannte Flugmaschinen und ihre dynamischen Chunk-Plangebiete.
 *
 * <p>Das Chunk-Plangebiet wird über {@link ChunkPlanner} aus Bewegungsrichtung, Maschinenprofil
 * und Vorhersage erzeugt.</p>
 */
public final class MachineManager implements AutoCloseable {

    /**
     * Maximaler Abstand, über den frische Bewegungen derselben Maschine zugeordnet werden.
     */
    private static final int MAXIMUM_MATCH_DISTANCE = 16;

    /**
     * Abstand in Ticks zwischen zwei regulären Debug-Synchronisierungen.
     */
    private static final int DEBUG_SYNC_INTERVAL_TICKS = 20;

    /**
     * Maximale Anzahl an Maschinen im Debug-Text.
     */
    private static final int MAXIMUM_DEBUG_MACHINES = 3;

    /**
     * Supplies the on/off switch, the idle timeout, the per-dimension machine limit and both chunk
     * budgets, which are read afresh on each use.
     */
    private final SysaNixConfig config;
    private final MachineDetector detector;
    /**
     * Starts as true, so observeMovement and tick do nothing until start clears it. close(server)
     * uses compareAndSet so its release work runs at most once per start.
     */
    private final AtomicBoolean closed = new AtomicBoolean(true);
    /**
     * Insertion order matters: desiredChunks walks machines in this order, so machines discovered
     * earlier claim the global chunk budget first. The debug text also lists the first three
     * machines in this order.
     */
    private final Map<MachineId, TrackedMachine> machines = new LinkedHashMap<>();
    /**
     * One controller per dimension id, created lazily in synchronizeChunks. The sum of their
     * forced chunk counts is what the global budget is measured against.
     */
    private final Map<String, ChunkLoadController> chunkControllers = new LinkedHashMap<>();
    /**
     * Holds the last level seen for each dimension id. tick can only revisit a dimension after at
     * least one observation arrived from it, and close(server) needs the level to release that
     * dimension's chunks.
     */
    private final Map<String, ServerLevel> knownLevels = new LinkedHashMap<>();

    /**
     * Counts down once per tick; debug data is sent when it is already zero or when forced, and
     * then reset to the interval.
     */
    private int debugSyncCountdown;

    public MachineManager(SysaNixConfig config) {
        this.config = Objects.requireNonNull(config, "config");
        // The detector is built once from the configured anchor block id, so later config changes
        // to that id do not reach it.
        this.detector = new MachineDetector(config.anchorBlockId());
    }

    /**
     * Resets all tracking state before opening the manager. Chunks still owned from an earlier run
     * are not released here; only close(server) does that.
     */
    public void start(MinecraftServer server) {
        Objects.requireNonNull(server, "server");

        machines.clear();
        chunkControllers.clear();
        knownLevels.clear();
        debugSyncCountdown = 0;
        // Opening happens only after the maps are empty, so no observation can be matched against
        // stale machines.
        closed.set(false);

        SysaNix.LOGGER.info("Flight Loader machine manager started with intelligent chunk planning");
        // Forcing the sync sends an initial debug text right away instead of waiting for the
        // countdown.
        synchronizeDebugData(server, true);
    }

    /**
     * Verarbeitet eine Beobachtung einer Kolbenbewegung.
     */
    public void observeMovement(ServerLevel level, PistonMovementObservation observation) {
        Objects.requireNonNull(level, "level");
        Objects.requireNonNull(observation, "observation");
        if (closed.get() || !config.enabled()) {
            return;
        }

        String dimensionId = observation.dimensionId();
        // The level is recorded before the trigger check, so a dimension becomes part of the
        // per-tick pass even when this movement is not recognised as a machine.
        knownLevels.put(dimensionId, level);

        Optional<BlockMovement> trigger = detector.findTriggerBlock(observation);
        if (trigger.isEmpty()) {
            return;
        }

        // Expiry runs before matching. A machine idle for exactly the timeout is therefore removed
        // here, although findMatchingMachine's inclusive check would still accept it.
        removeExpiredMachines(dimensionId, observation.gameTick());

        BlockMovement slimeMovement = trigger.get();
        BlockCoordinate newPosition = slimeMovement.to();
        Optional<TrackedMachine> existingMachine = findMatchingMachine(dimensionId, newPosition, observation.gameTick());

        if (existingMachine.isPresent()) {
            updateExistingMachine(existingMachine.get(), observation, newPosition);
        } else {
            discoverMachine(observation, newPosition);
        }

        // The chunk set is rebuilt immediately, so a newly active machine is served in the same
        // tick rather than on the next tick pass.
        synchronizeChunks(dimensionId, level);
    }

    /**
     * Picks the closest candidate in the same dimension that moved within the idle timeout and
     * lies within MAXIMUM_MATCH_DISTANCE by Manhattan distance. For example, a machine last at
     * 0,64,0 and a new position at 10,64,5 are 15 apart and match; 10,64,7 is 17 apart and would
     * start a new machine.
     */
    private Optional<TrackedMachine> findMatchingMachine(
        String dimensionId,
        BlockCoordinate position,
        long gameTick
    ) {
        return machines.values().stream()
            .filter(machine -> machine.dimensionId().equals(dimensionId))
            .filter(machine -> gameTick - machine.lastMovementTick() <= config.idleTimeoutTicks())
            .filter(machine -> distance(machine.lastKnownPosition(), position) <= MAXIMUM_MATCH_DISTANCE)
            .min(Comparator.comparingInt(machine -> distance(machine.lastKnownPosition(), position)));
    }

    /**
     * Everything read before machine.observeMovement is a snapshot of the old values. The change
     * logs below compare these snapshots against the updated machine, so moving these reads after
     * the update would silence every change message.
     */
    private void updateExistingMachine(
        TrackedMachine machine,
        PistonMovementObservation observation,
        BlockCoordinate newPosition
    ) {
        MachineState previousState = machine.state();
        Direction3 previousDirection = machine.direction();
        MachineProfile previousProfile = machine.profile();
        MachineType previousType = machine.type();
        MovementPattern previousPattern = machine.currentPattern().pattern();
        // Evaluated before the update so that a switch between ACTIVE and STANDBY predictive
        // loading can be logged.
        boolean predictiveLoadingWasActive = isPredictiveLoadingActive(machine);

        machine.observeMovement(newPosition, observation.direction(), observation.gameTick());

        ChunkCoordinate currentChunk = ChunkCoordinate.fromBlock(machine.lastKnownPosition());
        // Used only for the log line; for UP and DOWN the next chunk equals the current one.
        ChunkCoordinate nextChunk = nextChunk(currentChunk, machine.direction());
        MovementPrediction prediction = machine.currentPrediction();
        String predictedDirection = prediction.predictedDirection()
            .map(Enum::name)
            .orElse("UNKNOWN");

        MachineStatistics statistics = machine.statistics();
        boolean predictiveLoadingIsActive = isPredictiveLoadingActive(machine);
        // Logs the plan size capped at the per-machine limit, which is the number desiredChunks
        // could add for this machine at most.
        int plannedChunks = limitedPlanSize(createIntelligentPlan(machine, prediction));

        SysaNix.LOGGER.info(
            "Machine {} updated: state={}, type={}, profile={}, planner=INTELLIGENT, plannedChunks={}, pattern={}, direction={}, prediction={} ({}%), predictiveLoading={}, position={}, currentChunk={}, nextChunk={}, observations={}, distance={}, speed={} blocks/s, chunkTransitions={}",
            machine.id(),
            machine.state(),
            machine.type(),
            machine.profile(),
            plannedChunks,
            machine.currentPattern().pattern(),
            machine.direction(),
            predictedDirection,
            percentage(prediction.confidence()),
            predictiveLoadingIsActive,
            machine.lastKnownPosition(),
            currentChunk,
            nextChunk,
            machine.observedMovements(),
            statistics.distanceTravelledBlocks(),
            formatSpeed(statistics.averageBlocksPerSecond()),
            statistics.chunkTransitions()
        );

        if (predictiveLoadingWasActive != predictiveLoadingIsActive) {
            SysaNix.LOGGER.info(
                "Machine {} predictive loading changed: {} -> {}",
                machine.id(),
                predictiveLoadingWasActive ? "ACTIVE" : "STANDBY",
                predictiveLoadingIsActive ? "ACTIVE" : "STANDBY"
            );
        }

        if (previousDirection != machine.direction()) {
            SysaNix.LOGGER.info(
                "Machine {} changed direction: {} -> {}; total direction changes={}",
                machine.id(),
                previousDirection,
                machine.direction(),
                machine.directionChanges()
            );
        }

        if (previousProfile != machine.profile()) {
            SysaNix.LOGGER.info(
                "Machine {} changed profile: {} -> {}; intelligent chunk plan will be recalculated",
                machine.id(),
                previousProfile,
                machine.profile()
            );
        }

        if (previousType != machine.type()) {
            SysaNix.LOGGER.info(
                "Machine {} changed type: {} -> {}",
                machine.id(),
                previousType,
                machine.type()
            );
        }

        if (previousPattern != machine.currentPattern().pattern()) {
            SysaNix.LOGGER.info(
                "Machine {} changed movement pattern: {} -> {}; confidence={}%",
                machine.id(),
                previousPattern,
                machine.currentPattern().pattern(),
                percentage(machine.currentPattern().confidence())
            );
        }

        // Logged only on the transition into ACTIVE, which is the point at which desiredChunks
        // starts including this machine.
        if (previousState != MachineState.ACTIVE && machine.state() == MachineState.ACTIVE) {
            SysaNix.LOGGER.info("Machine {} is now confirmed ACTIVE; intelligent chunk loading begins", machine.id());
        }
    }

    private void discoverMachine(PistonMovementObservation observation, BlockCoordinate position) {
        // The limit counts every tracked machine in the dimension regardless of its state, so
        // unconfirmed machines also use up slots.
        long machinesInDimension = machines.values().stream()
            .filter(tracked -> tracked.dimensionId().equals(observation.dimensionId()))
            .count();
        if (machinesInDimension >= config.maximumMachinesPerWorld()) {
            SysaNix.LOGGER.warn(
                "Ignoring possible flying machine in {}: machine limit {} reached",
                observation.dimensionId(),
                config.maximumMachinesPerWorld()
            );
            return;
        }

        TrackedMachine machine = new TrackedMachine(
            MachineId.random(),
            observation.dimensionId(),
            position,
            observation.direction(),
            observation.gameTick()
        );
        machines.put(machine.id(), machine);
        // Zeroing the countdown makes the next tick send the debug text so the new machine shows
        // up at once.
        debugSyncCountdown = 0;

        SysaNix.LOGGER.info(
            "Discovered machine {}: state={}, type={}, profile={}, dimension={}, direction={}, position={}",
            machine.id(),
            machine.state(),
            machine.type(),
            machine.profile(),
            machine.dimensionId(),
            machine.direction(),
            machine.lastKnownPosition()
        );
    }

    /**
     * Gives this dimension whatever part of the global budget other dimensions are not using. For
     * example, with a global limit of 64 and 50 chunks forced elsewhere, this dimension may
     * request 14. Its own current count is left out of the sum because its set is being replaced.
     */
    private void synchronizeChunks(String dimensionId, ServerLevel level) {
        ChunkLoadController controller = chunkControllers.computeIfAbsent(dimensionId, ignored -> new ChunkLoadController());
        int chunksOwnedElsewhere = chunkControllers.entrySet().stream()
            .filter(entry -> !entry.getKey().equals(dimensionId))
            .mapToInt(entry -> entry.getValue().forcedChunkCount())
            .sum();
        // Clamped at zero so that an over-full global state yields an empty request rather than a
        // negative budget.
        int availableChunks = Math.max(0, config.maximumLoadedChunksGlobally() - chunksOwnedElsewhere);
        Set<ChunkCoordinate> desiredChunks = desiredChunks(dimensionId, availableChunks);

        controller.synchronize(level, desiredChunks);
    }

    /**
     * Erzeugt das Zielgebiet innerhalb einer Dimension.
     *
     * <p>Die Grenze {@code maximumLoadedChunksPerMachine} wirkt hierbei als Sicherheitsobergrenze für den
     * vom {@link ChunkPlanner} erzeugten Ladeplan. Das eigentliche Zielgebiet entsteht aus der
     * Bewegungsrichtung, dem Maschinenprofil und der Vorhersage.</p>
     */
    private Set<ChunkCoordinate> desiredChunks(String dimensionId, int maximumChunksGloballyAvailable) {
        // A LinkedHashSet keeps the planner's order, so the cut-offs below drop the chunks that
        // come last in each plan.
        Set<ChunkCoordinate> desired = new LinkedHashSet<>();
        for (TrackedMachine machine : machines.values()) {
            // Only ACTIVE machines request chunks; discovered or idle machines in the same
            // dimension are skipped.
            if (!machine.dimensionId().equals(dimensionId) || machine.state() != MachineState.ACTIVE) {
                continue;
            }

            Set<ChunkCoordinate> planned = createIntelligentPlan(machine, machine.currentPrediction());
            int chunksAddedForMachine = 0;
            for (ChunkCoordinate chunk : planned) {
                // Only chunks newly added for this machine count toward its limit; chunks already
                // claimed by an earlier machine are shared at no cost.
                if (chunksAddedForMachine >= config.maximumLoadedChunksPerMachine()) {
                    break;
                }
                // The global budget ends the whole walk, not just this machine. With a per-machine
                // limit of 9 and a budget of 12, the first machine adds 9 and the second only 3,
                // and later machines get none.
                if (desired.size() >= maximumChunksGloballyAvailable) {
                    return desired;
                }
                if (desired.add(chunk)) {
                    chunksAddedForMachine++;
                }
            }
        }
        return desired;
    }

    /**
     * Erzeugt den aktuell geeigneten Chunk-Plan für eine verfolgte Maschine.
     */
    private Set<ChunkCoordinate> createIntelligentPlan(TrackedMachine machine, MovementPrediction prediction) {
        // The plan is centred on the chunk containing the last known block position and depends on
        // direction, profile and the given prediction.
        ChunkCoordinate currentChunk = ChunkCoordinate.fromBlock(machine.lastKnownPosition());
        return ChunkPlanner.plan(currentChunk, machine.direction(), machine.profile(), prediction);
    }

    private int limitedPlanSize(Set<ChunkCoordinate> plan) {
        return Math.min(plan.size(), config.maximumLoadedChunksPerMachine());
    }

    /**
     * Returns whether anything was removed; a removal also zeroes the debug countdown so clients
     * see the change on the next tick.
     */
    private boolean removeExpiredMachines(String dimensionId, long currentTick) {
        boolean removedAnyMachine = false;
        Iterator<TrackedMachine> iterator = machines.values().iterator();
        while (iterator.hasNext()) {
            TrackedMachine machine = iterator.next();
            if (!machine.dimensionId().equals(dimensionId)) {
                continue;
            }

            long idleTicks = currentTick - machine.lastMovementTick();
            // A machine is kept while idle ticks are below the timeout and dropped once they reach
            // it.
            if (idleTicks < config.idleTimeoutTicks()) {
                continue;
            }

            machine.markStopped();
            SysaNix.LOGGER.info(
                "Stopped tracking machine {} after {} idle ticks; distance={}, runtime={}, chunkTransitions={}",
                machine.id(),
                idleTicks,
                machine.statistics().distanceTravelledBlocks(),
                formatRuntimeTicks(machine.statistics().runtimeTicks()),
                machine.statistics().chunkTransitions()
            );
            // Removal goes through the iterator because the map is being walked at the same time.
            iterator.remove();
            removedAnyMachine = true;
        }
        if (removedAnyMachine) {
            debugSyncCountdown = 0;
        }
        return removedAnyMachine;
    }

    /**
     * Manhattan distance, the sum of the absolute differences on all three axes.
     */
    private static int distance(BlockCoordinate first, BlockCoordinate second) {
        return Math.abs(first.x() - second.x())
            + Math.abs(first.y() - second.y())
            + Math.abs(first.z() - second.z());
    }

    private static ChunkCoordinate nextChunk(ChunkCoordinate currentChunk, Direction3 direction) {
        return switch (direction) {
            case NORTH -> currentChunk.north();
            case SOUTH -> currentChunk.south();
            case EAST -> currentChunk.east();
            case WEST -> currentChunk.west();
            case UP, DOWN -> currentChunk;
        };
    }

    public void tick(MinecraftServer server) {
        Objects.requireNonNull(server, "server");
        if (closed.get() || !config.enabled()) {
            return;
        }

        // Iterates a snapshot of the known levels, and each dimension is expired against its own
        // level's game time.
        for (Map.Entry<String, ServerLevel> entry : Map.copyOf(knownLevels).entrySet()) {
            String dimensionId = entry.getKey();
            ServerLevel level = entry.getValue();
            removeExpiredMachines(dimensionId, level.getGameTime());
            synchronizeChunks(dimensionId, level);
        }

        // Not forced, so this call only sends when the countdown has run out. After a send the
        // countdown is 20, and the next 20 ticks each decrement it. The following send therefore
        // happens on the 21st tick.
        synchronizeDebugData(server, false);
    }

    private void synchronizeDebugData(MinecraftServer server, boolean force) {
        if (!force && debugSyncCountdown > 0) {
            debugSyncCountdown--;
            return;
        }

        debugSyncCountdown = DEBUG_SYNC_INTERVAL_TICKS;
        MachineDebugPayload payload = new MachineDebugPayload(createDebugText());
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Players whose client has not registered the debug payload type are skipped, so only
            // clients with the matching handler receive it.
            if (!ServerPlayNetworking.canSend(player, MachineDebugPayload.TYPE)) {
                continue;
            }
            ServerPlayNetworking.send(player, payload);
        }
    }

    private String createDebugText() {
        StringBuilder result = new StringBuilder();
        result.append("Tracked machines: ").append(machines.size());
        // Shows the chunks actually forced by the controllers, which may differ from what the
        // plans ask for.
        result.append("\nLoaded chunks: ").append(totalForcedChunkCount());
        result.append("\nPlanner: INTELLIGENT");

        int renderedMachines = 0;
        for (TrackedMachine machine : machines.values()) {
            if (renderedMachines >= MAXIMUM_DEBUG_MACHINES) {
                // With five tracked machines, three are rendered and the text ends with "... and 2
                // more".
                int remaining = machines.size() - renderedMachines;
                result.append("\n\n... and ").append(remaining).append(" more");
                break;
            }

            renderedMachines++;
            MovementPrediction prediction = machine.currentPrediction();
            String predictionDirection = prediction.predictedDirection()
                .map(Enum::name)
                .orElse("UNKNOWN");
            BlockCoordinate position = machine.lastKnownPosition();
            MachineStatistics statistics = machine.statistics();
            // The same machine is planned twice, once without a prediction and once with its
            // current one. The difference in capped size is reported as the extra chunks that
            // prediction contributes.
            Set<ChunkCoordinate> basePlan = createIntelligentPlan(machine, MovementPrediction.unknown());
            Set<ChunkCoordinate> predictivePlan = createIntelligentPlan(machine, prediction);
            int basePlannedChunks = limitedPlanSize(basePlan);
            int predictivePlannedChunks = limitedPlanSize(predictivePlan);
            int extraPredictedChunks = Math.max(0, predictivePlannedChunks - basePlannedChunks);
            // Active only when the capped predictive plan is strictly larger than the capped base
            // plan.
            boolean predictiveLoadingActive = extraPredictedChunks > 0;

            result.append("\n\n#").append(renderedMachines)
                .append(" ").append(shortId(machine.id()))
                .append("  ").append(machine.state());
            result.append("\nType: ").append(machine.type()).append(" | Profile: ").append(machine.profile());
            result.append("\nPattern: ").append(machine.currentPattern().pattern())
                .append(" (").append(percentage(machine.currentPattern().confidence())).append("%)");
            result.append("\nDirection: ").append(machine.direction())
                .append(" | Prediction: ").append(predictionDirection)
                .append(" (").append(percentage(prediction.confidence())).append("%)");
            result.append("\nPredictive loading: ")
                .append(predictiveLoadingActive ? "ACTIVE" : "STANDBY")
                .append(" | Extra chunks: ").append(extraPredictedChunks);
            result.append("\nProfile plan: ").append(predictivePlannedChunks)
                .append(" chunks | Base plan: ").append(basePlannedChunks);
            result.append("\nPer-machine limit: ").append(config.maximumLoadedChunksPerMachine());
            result.append("\nPosition: ").append(position.x()).append(", ").append(position.y()).append(", ").append(position.z());
            result.append("\nDistance: ").append(statistics.distanceTravelledBlocks())
                .append(" blocks | Runtime: ").append(formatRuntimeTicks(statistics.runtimeTicks()));
            result.append("\nSpeed: ").append(formatSpeed(statistics.averageBlocksPerSecond()))
                .append(" blocks/s | Chunk crossings: ").append(statistics.chunkTransitions());
            result.append("\nObservations: ").append(machine.observedMovements())
                .append(" | Direction changes: ").append(machine.directionChanges());
        }

        return result.toString();
    }

    /**
     * Both sizes are capped at the per-machine limit before they are compared. With a limit of 9,
     * a base plan of 12 and a predictive plan of 15 both cap to 9, so this returns false.
     */
    private boolean isPredictiveLoadingActive(TrackedMachine machine) {
        Set<ChunkCoordinate> basePlan = createIntelligentPlan(machine, MovementPrediction.unknown());
        Set<ChunkCoordinate> predictivePlan = createIntelligentPlan(machine, machine.currentPrediction());
        return limitedPlanSize(predictivePlan) > limitedPlanSize(basePlan);
    }

    private int totalForcedChunkCount() {
        return chunkControllers.values().stream()
            .mapToInt(ChunkLoadController::forcedChunkCount)
            .sum();
    }

    private static String shortId(MachineId machineId) {
        String value = machineId.toString();
        // Keeps at most the first eight characters of the id's text form to fit the debug text.
        return value.length() <= 8 ? value : value.substring(0, 8);
    }

    private static long percentage(double value) {
        // Converts a 0 to 1 fraction to a rounded whole percent, for example 0.854 becomes 85.
        return Math.round(value * 100.0D);
    }

    /**
     * Formatiert Blöcke pro Sekunde mit zwei Nachkommastellen, unabhängig von der Systemsprache.
     */
    private static String formatSpeed(double blocksPerSecond) {
        return String.format(Locale.ROOT, "%.2f", blocksPerSecond);
    }

    /**
     * Formatiert Spielticks als kompakte Laufzeit.
     *
     * <p>Beispiel: {@code 36000} Ticks entsprechen {@code 30:00}.</p>
     */
    private static String formatRuntimeTicks(long runtimeTicks) {
        // Assumes 20 ticks per second. For example, 90000 ticks are 4500 seconds, which yields 1
        // hour, 15 minutes and 0 seconds and is formatted as 1:15:00.
        long totalSeconds = runtimeTicks / 20L;
        long hours = totalSeconds / 3_600L;
        long minutes = (totalSeconds % 3_600L) / 60L;
        long seconds = totalSeconds % 60L;

        // The hour field appears only from one hour upward; shorter runtimes print as minutes and
        // seconds.
        if (hours > 0L) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds);
        }

        return String.format(Locale.ROOT, "%d:%02d", minutes, seconds);
    }

    /**
     * Releases forced chunks dimension by dimension, but only where a level was recorded for that
     * dimension. It then marks every machine stopped and empties all state. A repeated call, or a
     * call before start, returns early because closed is already true.
     */
    public void close(MinecraftServer server) {
        Objects.requireNonNull(server, "server");
        if (!closed.compareAndSet(false, true)) {
            return;
        }

        for (Map.Entry<String, ChunkLoadController> entry : chunkControllers.entrySet()) {
            ServerLevel level = knownLevels.get(entry.getKey());
            if (level != null) {
                entry.getValue().releaseAll(level);
            }
        }

        int removedMachines = machines.size();
        for (TrackedMachine machine : machines.values()) {
            machine.markStopped();
        }
        machines.clear();
        chunkControllers.clear();
        knownLevels.clear();
        debugSyncCountdown = 0;

        SysaNix.LOGGER.info("Flight Loader stopped; removed {} tracked machines and released owned chunks", removedMachines);
    }

    @Override
    public void close() {
        closed.set(true);
        machines.clear();
        chunkControllers.clear();
        knownLevels.clear();
        debugSyncCountdown = 0;
    }
}
