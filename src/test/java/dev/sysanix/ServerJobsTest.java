/*
 * Tests the server side of the mod as the loader launches it. Each test builds a fresh overworld
 * level, starts a server on it through TestHost, and drives it with piston pushes and ticks. The
 * checks cover the logs, the forced chunks and the debug text that reaches the client. stopServer
 * stops whichever server a test started. Launch happens once per JVM and TestHost caches its log,
 * so every test sees the same launch log.
 */
package dev.sysanix;

import static dev.sysanix.TestHost.SLIME;
import static dev.sysanix.TestHost.push;
import static dev.sysanix.TestHost.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.sysanix.client.ClientDebugState;

import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The server jobs, through the mod as the loader launches it: pushes go through the mixin. */
class ServerJobsTest {
    private final ServerLevel level = TestHost.level("minecraft:overworld");
    private MinecraftServer server;

    /**
     * The null check covers a test that failed before it started a server.
     */
    @AfterEach
    void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    void startLogsTheVersionTheTriggerAndTheManagerStart() {
        // Because launch is cached, this returns the first launch's log no matter which test runs
        // first.
        String launchLog = TestHost.launch();
        assertTrue(launchLog.contains("Starting Flight Loader 0.1.0-alpha.1"), launchLog);
        assertTrue(launchLog.contains("Flight Loader initialized; trigger=minecraft:slime_block, global chunk cap=128"), launchLog);

        // Only the output logged while the server starts is captured, so the launch lines are
        // absent here.
        String startLog = TestHost.captureLog(() -> server = TestHost.startServer(level));
        assertTrue(startLog.contains("Flight Loader machine manager started"), startLog);
    }

    @Test
    void slimePushesTrackOneMachineAndAPullMovesAgainstTheFacing() {
        server = TestHost.startServer(level);
        String log = TestHost.captureLog(() -> {
            // The first push discovers the machine and the second push moves it. The pull then
            // moves it against its facing, so the log reports a turn from EAST to WEST.
            push(level, 12, 64, 0, Direction.EAST, SLIME);
            push(level, 13, 64, 0, Direction.EAST, SLIME);
            // The pushing piston's head still stands in front of it until the pull removes it.
            TestHost.pull(level, 13, 64, 0, Direction.EAST);
        });
        tick(server, 1);

        // Splitting with a limit of -1 keeps trailing empty pieces, so the piece count minus one
        // is exactly the number of occurrences, even when the phrase ends the log.
        assertEquals(1, log.split("Discovered machine", -1).length - 1, log);
        assertTrue(log.contains("state=ACTIVE"), log);
        assertTrue(log.contains("changed direction: EAST -> WEST"), log);
        assertTrue(ClientDebugState.debugText().startsWith("Tracked machines: 1"), ClientDebugState.debugText());
        assertTrue(ClientDebugState.debugText().contains("Direction: WEST"), ClientDebugState.debugText());
    }

    @Test
    void otherBlocksTrackNothing() {
        server = TestHost.startServer(level);
        // Stone pushed from x 0, 1 and 2 never forms a machine, so nothing is tracked and no chunk
        // is forced.
        for (int x = 0; x < 3; x++) {
            push(level, x, 64, 0, Direction.EAST, "minecraft:stone");
        }
        tick(server, 1);

        assertTrue(ClientDebugState.debugText().startsWith("Tracked machines: 0"), ClientDebugState.debugText());
        assertTrue(level.getForcedChunks().isEmpty());
    }

    @Test
    void forcedChunksFollowTheActiveMachineIntoTheNextChunk() {
        server = TestHost.startServer(level);
        push(level, 12, 64, 0, Direction.EAST, SLIME);
        assertTrue(level.getForcedChunks().isEmpty(), "a discovered machine forces nothing yet");

        push(level, 13, 64, 0, Direction.EAST, SLIME);
        // The machine's chunk 0,0 is forced, with chunks -1 to 1 along both axes around it plus
        // 2,0 further ahead on the centre line, ten in all.
        assertEquals(Set.of("0,0", "1,0", "1,-1", "1,1", "2,0", "0,-1", "0,1", "-1,0", "-1,-1", "-1,1"), forced());

        // The plan moves one chunk east: the front reaches 3,0 and the trailing -1,0 is released,
        // so the count stays at ten.
        push(level, 14, 64, 0, Direction.EAST, SLIME);
        assertTrue(forced().contains("3,0") && !forced().contains("-1,0"), forced().toString());
        assertEquals(10, forced().size());

        push(level, 15, 64, 0, Direction.EAST, SLIME);
        push(level, 16, 64, 0, Direction.EAST, SLIME);
        // After more pushes east the prediction passes its threshold, which adds 4,0 ahead and
        // brings the count to eleven.
        assertTrue(forced().contains("4,0") && forced().size() == 11, "a confident prediction widens the plan: " + forced());
    }

    @Test
    void anIdleMachineIsDroppedAfterTheTimeoutAndStopReleasesEveryChunk() {
        server = TestHost.startServer(level);
        push(level, 12, 64, 0, Direction.EAST, SLIME);
        push(level, 13, 64, 0, Direction.EAST, SLIME);
        // An idle machine keeps its ten chunks for 99 ticks and loses them all on the hundredth.
        tick(server, 99);
        assertEquals(10, level.getForcedChunks().size());
        tick(server, 1);
        assertTrue(level.getForcedChunks().isEmpty());

        push(level, 14, 64, 0, Direction.EAST, SLIME);
        push(level, 15, 64, 0, Direction.EAST, SLIME);
        assertFalse(level.getForcedChunks().isEmpty());
        // Stopping the server releases the chunks of a machine that is still active.
        server.stop();
        assertTrue(level.getForcedChunks().isEmpty());
    }

    @Test
    void theClientGetsTheDebugTextAboutOnceASecondAndDisconnectResetsIt() {
        server = TestHost.startServer(level);
        assertTrue(ClientDebugState.connected());
        // Setting the text directly shows whether the server has sent anything: one tick leaves
        // "stale" in place, and 20 more ticks replace it with the server's text.
        ClientDebugState.updateDebugData("stale");
        tick(server, 1);
        assertEquals("stale", ClientDebugState.debugText());
        tick(server, 20);
        assertTrue(ClientDebugState.debugText().startsWith("Tracked machines: 0"), ClientDebugState.debugText());

        // Disconnecting clears the connected flag and resets the text to a zero-machine line.
        Minecraft.getInstance().disconnect();
        assertFalse(ClientDebugState.connected());
        assertEquals("Tracked machines: 0", ClientDebugState.debugText());
    }

    private Set<String> forced() {
        // Chunk positions are compared as their "x,z" strings.
        return level.getForcedChunks().stream().map(ChunkPos::toString).collect(Collectors.toSet());
    }
}
