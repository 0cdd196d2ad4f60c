/*
 * Drives a MachineManager with piston observations on test levels and reads the results back from
 * each level's forced chunks. Those chunks are the only sign the tests use that a machine became
 * ACTIVE. Every test builds its manager through started, which varies only the idle timeout and
 * the two chunk caps, and starts it on one server that holds the overworld and the nether. move
 * then feeds one east push of a slime block at a given x and tick.
 */
package dev.sysanix.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.sysanix.TestHost;
import dev.sysanix.config.SysaNixConfig;
import dev.sysanix.detection.BlockCoordinate;
import dev.sysanix.detection.BlockMovement;
import dev.sysanix.detection.Direction3;
import dev.sysanix.detection.PistonMovementObservation;

import java.util.List;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.Test;

/** Matching, caps and chunk ownership, on a manager of its own with small limits. */
class MachineManagerTest {
    private final ServerLevel overworld = TestHost.level("minecraft:overworld");
    private final ServerLevel nether = TestHost.level("minecraft:the_nether");
    /**
     * Both levels belong to this one server, so the global cap in the cap test is shared between
     * them.
     */
    private final MinecraftServer server = new MinecraftServer(overworld, nether);

    @Test
    void aStaleMachineIsNotMatchedAndANewOneIsDiscovered() {
        MachineManager manager = started(10, 20, 128);
        move(manager, overworld, 0, 0);
        move(manager, overworld, 1, 1);
        assertFalse(overworld.getForcedChunks().isEmpty(), "the second move makes the machine ACTIVE");

        // With an idle timeout of 10, the gap from tick 1 to tick 11 is already enough to make the
        // old machine stale, so this push starts a second machine.
        move(manager, overworld, 2, 11);
        assertTrue(overworld.getForcedChunks().isEmpty(), "the idle machine was dropped; the new one is only DISCOVERED");

        // Moving again one tick later makes the new machine ACTIVE, so chunks are forced once
        // more.
        move(manager, overworld, 3, 12);
        assertFalse(overworld.getForcedChunks().isEmpty());
    }

    @Test
    void thePerMachineCapAndTheGlobalCapSharedByTwoLevels() {
        MachineManager manager = started(100, 6, 8);
        move(manager, overworld, 0, 0);
        move(manager, overworld, 1, 1);
        move(manager, nether, 0, 0);
        move(manager, nether, 1, 1);

        // Each machine may hold at most 6 chunks, so the overworld machine takes 6 of the global
        // 8, which leaves only 2 for the nether machine.
        assertEquals(6, overworld.getForcedChunks().size());
        assertEquals(2, nether.getForcedChunks().size());
    }

    @Test
    void aChunkForcedBySomethingElseIsKeptAfterRelease() {
        // The chunk is forced before the manager exists, so the manager does not own it and must
        // not release it.
        overworld.setChunkForced(0, 0, true);
        MachineManager manager = started(100, 20, 128);
        move(manager, overworld, 0, 0);
        move(manager, overworld, 1, 1);
        // More than one forced chunk means the manager forced chunks of its own in addition to
        // chunk 0,0.
        assertTrue(overworld.getForcedChunks().size() > 1);

        // Closing releases only the manager's own chunks, so chunk 0,0 stays forced.
        manager.close(server);
        assertEquals(Set.of(new ChunkPos(0, 0)), overworld.getForcedChunks());
    }

    private MachineManager started(int idleTimeoutTicks, int perMachine, int global) {
        MachineManager manager = new MachineManager(new SysaNixConfig(
                true, TestHost.SLIME, 2, 1, 1, idleTimeoutTicks, 16, perMachine, global, false, false));
        manager.start(server);
        return manager;
    }

    /** The slime block at x moves one block east. */
    private static void move(MachineManager manager, ServerLevel level, int x, long gameTick) {
        BlockCoordinate from = new BlockCoordinate(x, 64, 0);
        // The piston sits one block west of the slime block and pushes it east, so the block ends
        // at x + 1. The level name comes from the level's dimension.
        manager.observeMovement(level, new PistonMovementObservation(
                level.dimension().toString(),
                new BlockCoordinate(x - 1, 64, 0),
                Direction3.EAST,
                List.of(new BlockMovement(TestHost.SLIME, from, from.offset(Direction3.EAST))),
                gameTick));
    }
}
