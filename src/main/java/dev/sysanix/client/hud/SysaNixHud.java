/*
 * Draws a text panel in the top-left of the HUD each frame once register() has hooked it in. Each
 * render checks the client config and that a world is loaded, then builds display lines from the
 * shared debug text in ClientDebugState, filtered by the configured mode. It then sizes the panel
 * from the mode and line count and draws the background, header and lines in that order. Colours
 * come from HudTheme, and connection state is read afresh at every step.
 */
package dev.sysanix.client.hud;

import dev.sysanix.client.ClientDebugState;
import dev.sysanix.client.SysaNixClientConfig;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Development overlay for current machine diagnostics.
 */
public final class SysaNixHud {
    /**
     * Lines past this cap are dropped before sizing, so the panel is at most 34 + 32 * 10 = 354
     * pixels tall.
     */
    private static final int MAXIMUM_RENDERED_LINES = 32;
    private static final int PANEL_X = 8;
    private static final int PANEL_Y = 8;
    /**
     * Panel height is this header plus LINE_HEIGHT per rendered line; for example, 3 lines give 34
     * + 30 = 64 pixels.
     */
    private static final int HEADER_HEIGHT = 34;
    private static final int LINE_HEIGHT = 10;

    private SysaNixHud() {
    }

    /**
     * Registers the diagnostic overlay before the chat HUD element.
     */
    public static void register() {
        Identifier hudId = Identifier.fromNamespaceAndPath("sysanix", "debug_hud");
        // Placing the element before vanilla chat in the HUD element order; the frame timing
        // argument is ignored because the panel is static text.
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT, hudId,
            (graphics, deltaTracker) -> render(graphics));
    }

    private static void render(GuiGraphicsExtractor graphics) {
        if (!SysaNixClientConfig.hudVisible()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // With no player or level there is no world to describe, so nothing is drawn.
        if (minecraft.player == null || minecraft.level == null) {
            return;
        }

        HudMode hudMode = SysaNixClientConfig.hudMode();
        String[] dataLines = createDataLines(hudMode);
        // Height uses the capped count, so the panel and the drawing loop agree on how many lines
        // appear.
        int renderedLineCount = Math.min(dataLines.length, MAXIMUM_RENDERED_LINES);
        int panelWidth = panelWidth(hudMode);
        int panelHeight = HEADER_HEIGHT + renderedLineCount * LINE_HEIGHT;
        drawBackground(graphics, panelWidth, panelHeight);
        drawHeader(graphics, minecraft, hudMode);
        drawDataLines(graphics, minecraft, dataLines, renderedLineCount);
    }

    private static String[] createDataLines(HudMode hudMode) {
        // When disconnected, a single placeholder line replaces the data, and the header shows its
        // own disconnected status.
        if (!ClientDebugState.connected()) {
            return new String[]{"Machine data: not connected"};
        }

        // \R matches any line break, and limit -1 keeps trailing empty strings, so "a\nb\n" yields
        // ["a", "b", ""]; ADVANCED draws that last entry as a blank row.
        String[] allLines = ClientDebugState.debugText().split("\\R", -1);
        return switch (hudMode) {
            case COMPACT -> createCompactLines(allLines);
            case NORMAL -> createNormalLines(allLines);
            case ADVANCED -> allLines;
        };
    }

    /**
     * Keeps only the two summary lines, with a fallback so compact mode never shows an empty
     * panel.
     */
    private static String[] createCompactLines(String[] allLines) {
        List<String> result = new ArrayList<>();
        for (String line : allLines) {
            if (line.startsWith("Tracked machines:") || line.startsWith("Loaded chunks:")) {
                result.add(line);
            }
        }
        if (result.isEmpty()) {
            result.add("Tracked machines: 0");
        }
        return result.toArray(String[]::new);
    }

    /**
     * Keeps summary lines, machine headers starting with "#", and a fixed set of field prefixes;
     * unlike compact mode there is no fallback, so an empty result leaves only the header.
     */
    private static String[] createNormalLines(String[] allLines) {
        List<String> result = new ArrayList<>();
        for (String line : allLines) {
            if (line.startsWith("Tracked machines:") || line.startsWith("Loaded chunks:")) {
                result.add(line);
            } else if (line.startsWith("#")) {
                // Inserting a blank line before each header visually separates machines in the
                // list.
                addSeparatorIfNeeded(result);
                result.add(line);
            } else if (line.startsWith("Type:") || line.startsWith("Direction:")
                || line.startsWith("Predictive loading:") || line.startsWith("Position:")
                || line.startsWith("... and ")) {
                result.add(line);
            }
        }
        return result.toArray(String[]::new);
    }

    private static void addSeparatorIfNeeded(List<String> lines) {
        // Skips the blank when nothing precedes it or a blank already ends the list, avoiding a
        // leading gap or a double gap.
        if (!lines.isEmpty() && !lines.getLast().isEmpty()) {
            lines.add("");
        }
    }

    private static int panelWidth(HudMode hudMode) {
        return switch (hudMode) {
            case COMPACT -> 180;
            case NORMAL, ADVANCED -> 300;
        };
    }

    private static void drawBackground(GuiGraphicsExtractor graphics, int panelWidth, int panelHeight) {
        graphics.fill(PANEL_X, PANEL_Y, PANEL_X + panelWidth, PANEL_Y + panelHeight, HudTheme.BACKGROUND);
        // fill is passed the opposite corner while outline is passed the width and height, so both
        // describe the same rectangle.
        graphics.outline(PANEL_X, PANEL_Y, panelWidth, panelHeight, HudTheme.BORDER);
    }

    private static void drawHeader(GuiGraphicsExtractor graphics, Minecraft minecraft, HudMode hudMode) {
        graphics.text(minecraft.font, "Flight Loader", PANEL_X + 6, PANEL_Y + 6, HudTheme.TITLE, true);

        boolean connected = ClientDebugState.connected();
        // The mode name only appears when connected; otherwise a fixed message is shown in the
        // warning colour.
        String statusText = connected ? "LIVE - " + hudMode.displayName() : "Server data: not connected";
        graphics.text(minecraft.font, statusText, PANEL_X + 6, PANEL_Y + 18,
            connected ? HudTheme.CONNECTED : HudTheme.DISCONNECTED, true);
    }

    private static void drawDataLines(GuiGraphicsExtractor graphics, Minecraft minecraft,
        String[] dataLines, int renderedLineCount) {
        // Data starts below the status line drawn at offset 18, and each following line moves down
        // LINE_HEIGHT.
        int textY = PANEL_Y + 32;
        for (int index = 0; index < renderedLineCount; index++) {
            String line = dataLines[index];
            // Empty separator lines are not drawn but still advance textY, which produces the
            // visible gap.
            if (!line.isEmpty()) {
                graphics.text(minecraft.font, line, PANEL_X + 6, textY, lineColor(line, index), true);
            }
            textY += LINE_HEIGHT;
        }
    }

    private static int lineColor(String line, int lineIndex) {
        // The first line is green while connected; the disconnected placeholder "Machine data: not
        // connected" matches no rule below and gets NORMAL_TEXT.
        if (lineIndex == 0 && ClientDebugState.connected()) {
            return HudTheme.CONNECTED;
        }
        // Any line containing ACTIVE is green, such as "Predictive loading: ACTIVE".
        if (line.contains("ACTIVE")) {
            return HudTheme.CONNECTED;
        }
        // This check comes after the ACTIVE check, so a line containing both words stays green.
        if (line.contains("STANDBY") || line.contains("UNKNOWN")) {
            return HudTheme.DISCONNECTED;
        }
        return HudTheme.NORMAL_TEXT;
    }
}
