// Stand-in for Minecraft's font (the game is not available here): every character is 6 pixels wide.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public final class Font {
    public int width(Component text) {
        // Every character counts 6 pixels; the game measures each glyph.
        return text.getString().length() * 6;
    }
}
