// Stand-in for Minecraft's ChunkPos (the game is not available here): a chunk column, read by the host.
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {
    @Override
    public String toString() {
        // The game prints [x, z].
        return x + "," + z;
    }
}
