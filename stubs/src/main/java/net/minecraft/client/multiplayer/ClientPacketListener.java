// Stand-in for Minecraft's client connection handler (the game is not available here): handed to disconnect
// listeners.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
