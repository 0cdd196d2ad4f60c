// Stand-in for Minecraft's GUI drawing (the game is not available here): nothing is rendered; each draw call is
// kept as one readable line that the host reads back.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;

public final class GuiGraphicsExtractor {
    private final List<String> lines = new ArrayList<>();

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        lines.add(String.format(Locale.ROOT, "fill %d,%d to %d,%d %s", minX, minY, maxX, maxY, hex(color)));
    }

    public void outline(int x, int y, int width, int height, int color) {
        lines.add(String.format(Locale.ROOT, "outline %d,%d %dx%d %s", x, y, width, height, hex(color)));
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        // Font and shadow are ignored; only position, colour and text are kept.
        lines.add(String.format(Locale.ROOT, "text %d,%d %s %s", x, y, hex(color), text));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    /** Host side: what was drawn, one line a call. */
    public List<String> lines() {
        return List.copyOf(lines);
    }

    private static String hex(int color) {
        return String.format(Locale.ROOT, "#%08X", color);
    }
}
