// Stand-in for Minecraft's frame timing (the game is not available here): handed to HUD elements, never read.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() {};
}
