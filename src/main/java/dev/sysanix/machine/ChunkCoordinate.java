/*
 * Holds a chunk's x and z, built from a block position or derived by neighbour and offset helpers
 * that each return a new instance.
 */
package dev.sysanix.machine;

import dev.sysanix.detection.BlockCoordinate;

import java.util.Objects;

/**
 * Integer Minecraft chunk coordinate on the horizontal plane.
 */
public record ChunkCoordinate(int x, int z) {

    public static ChunkCoordinate fromBlock(BlockCoordinate blockCoordinate) {
        Objects.requireNonNull(blockCoordinate, "blockCoordinate");
        // floorDiv rounds toward negative infinity: block 15 maps to chunk 0, block 16 to chunk 1,
        // and block -1 to chunk -1, where plain division would give chunk 0.
        return new ChunkCoordinate(
                Math.floorDiv(blockCoordinate.x(), 16),
                Math.floorDiv(blockCoordinate.z(), 16)
        );
    }

    /**
     * North is -z and south is +z, while east is +x and west is -x.
     */
    public ChunkCoordinate north() {
        return new ChunkCoordinate(x, z - 1);
    }

    public ChunkCoordinate south() {
        return new ChunkCoordinate(x, z + 1);
    }

    public ChunkCoordinate east() {
        return new ChunkCoordinate(x + 1, z);
    }

    public ChunkCoordinate west() {
        return new ChunkCoordinate(x - 1, z);
    }

    public ChunkCoordinate offset(int xOffset, int zOffset) {
        return new ChunkCoordinate(x + xOffset, z + zOffset);
    }
}
