// Stand-in for Minecraft's ChatFormatting (the game is not available here): the colours the mod names.
package net.minecraft;

public enum ChatFormatting {
    GREEN,
    RED,
    AQUA,
    GOLD
}
