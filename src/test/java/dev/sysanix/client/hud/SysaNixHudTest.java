/*
 * Tests the HUD's row filtering, line cap and colours. The debug text is set straight on
 * ClientDebugState, so no server is involved, and the host then draws the HUD. rows keeps only
 * drawn texts at y 40 or lower on screen and pairs each with its y, with rows spaced 10 apart. A
 * launch is needed for the host client, and visibility is reset before each test.
 */
package dev.sysanix.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.sysanix.TestHost;
import dev.sysanix.client.ClientDebugState;
import dev.sysanix.client.SysaNixClientConfig;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The HUD's filter, line cap and colours, drawn by the host from a given debug text. */
class SysaNixHudTest {
    @BeforeEach
    void visible() {
        TestHost.launch();
        SysaNixClientConfig.setHudVisible(true);
    }

    @Test
    void normalModeSeparatesMachinesWithOneBlankRowButNeverAtTheTop() {
        SysaNixClientConfig.setHudMode(HudMode.NORMAL);
        // Traced: Tracked at 40 and Loaded at 50. The Planner line is dropped, the blank line
        // before #1 skips 60, #1 is at 70 and Type at 80. Pattern is dropped, the blank line skips
        // 90, #2 is at 100, Position at 110 and the "more" line at 120.
        ClientDebugState.updateDebugData("Tracked machines: 4\nLoaded chunks: 9\nPlanner: INTELLIGENT\n\n#1 a  ACTIVE\nType: T\n"
                + "Pattern: P\n\n#2 b  ACTIVE\nPosition: 1, 2, 3\n\n... and 2 more");
        assertEquals(List.of("40 Tracked machines: 4", "50 Loaded chunks: 9", "70 #1 a  ACTIVE", "80 Type: T",
                "100 #2 b  ACTIVE", "110 Position: 1, 2, 3", "120 ... and 2 more"), rows());

        ClientDebugState.updateDebugData("#1 a  ACTIVE\nType: T");
        // With a header as the first line, no blank row is added above it, so it starts at 40.
        assertEquals(List.of("40 #1 a  ACTIVE", "50 Type: T"), rows());
    }

    @Test
    void atMost32LinesAreDrawnAndThePanelFollows() {
        SysaNixClientConfig.setHudMode(HudMode.ADVANCED);
        // Forty lines are given, and only 32 are drawn, at y 40 to 350. The panel fill is sized to
        // match and ends at y 362.
        ClientDebugState.updateDebugData(IntStream.range(0, 40).mapToObj(i -> "line " + i).collect(Collectors.joining("\n")));
        List<String> drawn = TestHost.draw();
        assertEquals(32, rows().size());
        assertEquals("fill 8,8 to 308,362 #A0000000", drawn.getFirst());
    }

    @Test
    void lineColoursFollowTheState() {
        SysaNixClientConfig.setHudMode(HudMode.ADVANCED);
        ClientDebugState.updateDebugData("Tracked machines: 1\n#1 a  ACTIVE\nPredictive loading: STANDBY\nPrediction: UNKNOWN\nSpeed: 1");
        // Title and status are left out, leaving the five data lines: green for the count and the
        // ACTIVE header, orange for STANDBY and UNKNOWN, white for Speed.
        List<String> colours = TestHost.draw().stream().filter(line -> line.startsWith("text 14,") && !line.startsWith("text 14,14")
                && !line.startsWith("text 14,26")).map(line -> line.split(" ")[2]).toList();
        assertEquals(List.of("#FF55FF55", "#FF55FF55", "#FFFFAA55", "#FFFFAA55", "#FFFFFFFF"), colours);
    }

    /** Each data row as "y text", below the title and status. */
    private static List<String> rows() {
        // Each line splits into "text", "x,y", the colour and the words. Rows at y 40 or lower on
        // screen are the data below the title and status.
        return TestHost.draw().stream().filter(line -> line.startsWith("text 14,"))
                .map(line -> line.split(" ", 4))
                .filter(parts -> Integer.parseInt(parts[1].split(",")[1]) >= 40)
                .map(parts -> parts[1].split(",")[1] + " " + parts[3])
                .toList();
    }
}
