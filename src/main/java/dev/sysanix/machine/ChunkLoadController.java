/*
 * Tracks the chunks whose force flag this instance itself turned on, and only ever turns off flags
 * in that set. synchronize forces every desired chunk and then releases owned chunks that are no
 * longer desired. force claims a chunk only when the level reports the call changed something, so
 * chunks forced elsewhere stay outside the set. Because release checks this set, they are never
 * unforced here.
 */
package dev.sysanix.machine;

import dev.sysanix.SysaNix;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;

/**
 * Applies and releases only Flight Loader-owned chunk-force declarations.
 */
public final class ChunkLoadController {

    /**
     * A chunk is in this set only after setChunkForced returned true for it here; it leaves the
     * set when released.
     */
    private final Set<ChunkCoordinate> ownedForcedChunks = new LinkedHashSet<>();

    /**
     * Reconciles the desired machine-owned chunks with the current ownership set.
     */
    public void synchronize(ServerLevel level, Set<ChunkCoordinate> desiredChunks) {
        Objects.requireNonNull(level, "level");
        Objects.requireNonNull(desiredChunks, "desiredChunks");

        // Chunks that are already owned return early inside force without calling the level.
        for (ChunkCoordinate chunk : desiredChunks) {
            force(level, chunk);
        }

        // The loop iterates a copy because release removes from the owned set. For example, owned
        // {A, B} and desired {B, C} force C, release A and leave B.
        for (ChunkCoordinate chunk : Set.copyOf(ownedForcedChunks)) {
            if (!desiredChunks.contains(chunk)) {
                release(level, chunk);
            }
        }
    }

    /**
     * Forces a chunk and claims ownership only if it was not already force-loaded.
     */
    public boolean force(ServerLevel level, ChunkCoordinate chunk) {
        Objects.requireNonNull(level, "level");
        Objects.requireNonNull(chunk, "chunk");

        if (ownedForcedChunks.contains(chunk)) {
            return false;
        }

        boolean changed = level.setChunkForced(chunk.x(), chunk.z(), true);
        // A false result means the call changed nothing, so the chunk is not claimed and a later
        // release here will not unforce it.
        if (!changed) {
            SysaNix.LOGGER.debug("Chunk {} was already force-loaded; Flight Loader will not claim ownership", chunk);
            return false;
        }

        ownedForcedChunks.add(chunk);
        SysaNix.LOGGER.info("Flight Loader force-loaded chunk {}; owned chunk count={}",
                chunk, ownedForcedChunks.size());
        return true;
    }

    /**
     * Removes a force declaration only if Flight Loader owns it.
     */
    public boolean release(ServerLevel level, ChunkCoordinate chunk) {
        Objects.requireNonNull(level, "level");
        Objects.requireNonNull(chunk, "chunk");

        // remove returns false for chunks this controller does not own, which makes repeated
        // releases harmless.
        if (!ownedForcedChunks.remove(chunk)) {
            // Chunks forced by something else are left untouched.
            return false;
        }

        boolean changed = level.setChunkForced(chunk.x(), chunk.z(), false);
        SysaNix.LOGGER.info("Flight Loader released chunk {}; changed={}, owned chunk count={}",
                chunk, changed, ownedForcedChunks.size());
        return changed;
    }

    public void releaseAll(ServerLevel level) {
        Objects.requireNonNull(level, "level");
        // The loop iterates a copy for the same reason as synchronize, since each release shrinks
        // the owned set.
        for (ChunkCoordinate chunk : Set.copyOf(ownedForcedChunks)) {
            release(level, chunk);
        }
    }

    public boolean owns(ChunkCoordinate chunk) {
        return ownedForcedChunks.contains(chunk);
    }

    /**
     * This counts only chunks owned by this controller, not every forced chunk in the level.
     */
    public int forcedChunkCount() {
        return ownedForcedChunks.size();
    }
}
