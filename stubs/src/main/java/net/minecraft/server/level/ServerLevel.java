// Stand-in for Minecraft's ServerLevel (the game is not available here): a level with its forced-chunk set.
package net.minecraft.server.level;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final Set<ChunkPos> forcedChunks = new LinkedHashSet<>();

    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    /** Returns whether the level's forced-chunk set changed. */
    public boolean setChunkForced(int chunkX, int chunkZ, boolean add) {
        ChunkPos chunk = new ChunkPos(chunkX, chunkZ);
        return add ? forcedChunks.add(chunk) : forcedChunks.remove(chunk);
    }

    /** Host side: the chunks forced in this level, whoever forced them. */
    public Set<ChunkPos> getForcedChunks() {
        return Collections.unmodifiableSet(forcedChunks);
    }
}
