// Stand-in for Minecraft's client player (the game is not available here): present once the client joined a world.
package net.minecraft.client.player;

public class LocalPlayer {
}
