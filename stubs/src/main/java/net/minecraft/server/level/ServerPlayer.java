// Stand-in for Minecraft's ServerPlayer (the game is not available here): one connected player, whose client is
// the host's one Minecraft client.
package net.minecraft.server.level;

public class ServerPlayer {
}
