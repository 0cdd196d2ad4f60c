/*
 * Tests the client side of the mod as the loader launches it: the HUD text in each mode, the
 * toggle key, the settings file, and the Mod Menu screen. Each test starts a server and resets the
 * client config to a visible HUD in Normal mode, because the config is static and carries over
 * between tests. After each test the open screen is closed and the server is stopped. Drawn output
 * is compared as recorded lines such as "text x,y #colour words", and texts strips off the
 * position and colour.
 */
package dev.sysanix.client;

import static dev.sysanix.TestHost.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.sysanix.TestHost;
import dev.sysanix.client.hud.HudMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The client jobs, through the mod as the loader launches it and the stand-in client. */
class ClientJobsTest {
    private final ServerLevel level = TestHost.level("minecraft:overworld");
    private final Minecraft client = Minecraft.getInstance();
    private Path settings;
    private MinecraftServer server;

    @BeforeEach
    void startWithDefaults() {
        server = TestHost.startServer(level);
        // The settings file that the client config writes, inside the loader's config directory.
        settings = FabricLoader.getInstance().getConfigDir().resolve("sysanix-client.json");
        // The config state is static, so these setters restore a known starting point before every
        // test.
        SysaNixClientConfig.setHudVisible(true);
        SysaNixClientConfig.setHudMode(HudMode.NORMAL);
    }

    @AfterEach
    void stop() {
        // The screen is closed first, so that a screen a test left open does not appear in the
        // next test's draws.
        client.gui.setScreen(null);
        server.stop();
    }

    @Test
    void theHudShowsTheTitleTheStatusAndTheLinesOfEachMode() {
        // Two slime pushes make one active machine with ten forced chunks, which the HUD lists
        // after one tick.
        TestHost.push(level, 12, 64, 0, Direction.EAST, TestHost.SLIME);
        TestHost.push(level, 13, 64, 0, Direction.EAST, TestHost.SLIME);
        TestHost.tick(server, 1);

        List<String> normal = TestHost.draw();
        assertTrue(normal.contains("text 14,14 #FFFFFFFF Flight Loader"), normal.toString());
        assertTrue(normal.contains("text 14,26 #FF55FF55 LIVE - Normal"), normal.toString());
        List<String> normalTexts = texts(normal);
        // Texts 0 and 1 are the title and the status, so the sublist from 2 to 4 holds the first
        // two data rows.
        assertEquals(List.of("Tracked machines: 1", "Loaded chunks: 10"), normalTexts.subList(2, 4));
        // The machine header sits at y 70 instead of 60 because the blank row before it takes one
        // row of height without a draw call.
        assertTrue(normal.get(6).startsWith("text 14,70 #FF55FF55 #1 "), "a blank row before the machine header");
        assertTrue(normalTexts.get(5).startsWith("Type: ") && normalTexts.get(6).startsWith("Direction: ")
                && normalTexts.get(7).startsWith("Predictive loading: ") && normalTexts.get(8).startsWith("Position: "),
                normalTexts.toString());
        // Normal mode shows exactly nine texts: title, status, two counts, the header and four
        // detail lines.
        assertEquals(9, normalTexts.size());

        SysaNixClientConfig.setHudMode(HudMode.COMPACT);
        assertEquals(List.of("Flight Loader", "LIVE - Compact", "Tracked machines: 1", "Loaded chunks: 10"), texts(TestHost.draw()));

        SysaNixClientConfig.setHudMode(HudMode.ADVANCED);
        List<String> advanced = texts(TestHost.draw());
        assertTrue(advanced.contains("Planner: INTELLIGENT") && advanced.contains("Per-machine limit: 20"), advanced.toString());

        // Once disconnected, the HUD shows only the title and two "not connected" lines.
        client.disconnect();
        assertEquals(List.of("Flight Loader", "Server data: not connected", "Machine data: not connected"), texts(TestHost.draw()));
    }

    @Test
    void theToggleKeyHidesTheHudAndSavesItOnTheNextTick() throws IOException {
        // The press is only queued. The HUD stays drawn until the next client tick reads the key,
        // then it is hidden and hudVisible false is saved.
        client.pressKey(GLFW.GLFW_KEY_SLASH);
        assertFalse(TestHost.draw().isEmpty(), "the key is read on the next client tick");
        client.tick();
        assertTrue(TestHost.draw().isEmpty());
        assertTrue(Files.readString(settings).contains("\"hudVisible\": false"), Files.readString(settings));

        client.pressKey(GLFW.GLFW_KEY_SLASH);
        client.tick();
        assertFalse(TestHost.draw().isEmpty());
    }

    @Test
    void settingsAreWrittenWhenMissingReadLenientlyAndABrokenFileIsLeftAlone() throws IOException {
        // Loading with the file missing writes the defaults, a visible HUD in Normal mode.
        Files.delete(settings);
        SysaNixClientConfig.load();
        String written = Files.readString(settings);
        assertTrue(written.contains("\"hudVisible\": true") && written.contains("\"hudMode\": \"NORMAL\""), written);

        // The mode is read case-insensitively and trimmed, so " compact " loads as COMPACT.
        Files.writeString(settings, "{\"hudVisible\": false, \"hudMode\": \" compact \"}");
        SysaNixClientConfig.load();
        assertEquals(HudMode.COMPACT, SysaNixClientConfig.hudMode());
        assertFalse(SysaNixClientConfig.hudVisible());

        // An unknown mode name falls back to NORMAL.
        Files.writeString(settings, "{\"hudVisible\": true, \"hudMode\": \"sideways\"}");
        SysaNixClientConfig.load();
        assertEquals(HudMode.NORMAL, SysaNixClientConfig.hudMode());

        // For a file that is not valid JSON, loading restores the defaults, even the visibility
        // just set to false, and leaves the file's text untouched.
        SysaNixClientConfig.setHudVisible(false);
        Files.writeString(settings, "{not json");
        SysaNixClientConfig.load();
        assertTrue(SysaNixClientConfig.hudVisible());
        assertEquals(HudMode.NORMAL, SysaNixClientConfig.hudMode());
        assertEquals("{not json", Files.readString(settings));
    }

    @Test
    void theModMenuScreenTogglesCyclesSavesAndReturnsToItsParent() throws IOException {
        ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).getFirst();
        client.gui.setScreen(modMenu.getModConfigScreenFactory().create(null));
        // The buttons are used below by position: 0 toggles visibility, 1 cycles the mode, and 2
        // is done.
        List<Button> buttons = client.gui.screen().renderables();
        assertEquals(List.of("Show Flight Loader HUD: ON", "HUD mode: Normal", "gui.done", "Fly machine chunkloader settings"),
                texts(screen()));

        // Each press of the mode button moves Normal to Advanced and then to Compact, and saves
        // the change.
        buttons.get(1).press();
        assertTrue(texts(screen()).contains("HUD mode: Advanced"));
        buttons.get(1).press();
        assertTrue(texts(screen()).contains("HUD mode: Compact"));
        assertTrue(Files.readString(settings).contains("\"hudMode\": \"COMPACT\""));

        // Hiding the HUD greys the mode button, drawn in #FFA0A0A0, and presses on it change
        // nothing.
        buttons.get(0).press();
        assertTrue(screen().contains("text 132,86 #FFFFFFFF Show Flight Loader HUD: OFF"), screen().toString());
        assertTrue(screen().contains("text 162,116 #FFA0A0A0 HUD mode: Compact"), "the mode button is greyed while hidden");
        assertTrue(Files.readString(settings).contains("\"hudVisible\": false"));
        buttons.get(1).press();
        assertEquals(HudMode.COMPACT, SysaNixClientConfig.hudMode(), "a greyed button does nothing");

        // Done returns to the parent screen, which is null here, so no screen remains open.
        buttons.get(2).press();
        assertNull(client.gui.screen());
    }

    private List<String> screen() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        client.gui.screen().extractRenderState(graphics, 0, 0, 0.0F);
        return graphics.lines();
    }
}
