/*
 * Validates an immutable set of loader settings at construction, throwing NullPointerException for
 * a missing anchor id and IllegalArgumentException for bad numbers. The checks cover distances,
 * timeouts and limits, plus one cross-field rule on chunk caps. defaults() supplies one complete
 * set of values that passes every check.
 */
package dev.sysanix.config;

import java.util.Objects;

/**
 * Immutable configuration snapshot.
 *
 * <p>The forward distance is the number of chunks ahead of the current chunk, the backward
 * distance the number behind it, and the side distance the number on each side.</p>
 */
public record SysaNixConfig(
        boolean enabled,
        String anchorBlockId,
        int forwardChunkDistance,
        int backwardChunkDistance,
        int sideChunkDistance,
        int idleTimeoutTicks,
        int maximumMachinesPerWorld,
        int maximumLoadedChunksPerMachine,
        int maximumLoadedChunksGlobally,
        boolean allowChunkGeneration,
        boolean lifecycleLogging
) {

    /**
     * The compact constructor runs before the fields are assigned, so an instance with invalid
     * values can never exist.
     */
    public SysaNixConfig {
        Objects.requireNonNull(anchorBlockId, "anchorBlockId");
        // Distances may be zero, whereas the timeout and the limits below must be at least 1.
        requireNonNegative(forwardChunkDistance, "forwardChunkDistance");
        requireNonNegative(backwardChunkDistance, "backwardChunkDistance");
        requireNonNegative(sideChunkDistance, "sideChunkDistance");
        requirePositive(idleTimeoutTicks, "idleTimeoutTicks");
        requirePositive(maximumMachinesPerWorld, "maximumMachinesPerWorld");
        requirePositive(maximumLoadedChunksPerMachine, "maximumLoadedChunksPerMachine");
        requirePositive(maximumLoadedChunksGlobally, "maximumLoadedChunksGlobally");

        // The cross-field rule rejects a per-machine cap above the global cap; for example, 20
        // against 128 passes, but 200 against 128 throws.
        if (maximumLoadedChunksPerMachine > maximumLoadedChunksGlobally) {
            throw new IllegalArgumentException(
                    "maximumLoadedChunksPerMachine cannot exceed maximumLoadedChunksGlobally"
            );
        }
    }

    /**
     * Returns the default policy.
     */
    public static SysaNixConfig defaults() {
        // Arguments are positional in component order; these values satisfy every check, including
        // a per-machine cap of 20 not exceeding the global cap of 128.
        return new SysaNixConfig(
                true,
                "minecraft:slime_block",
                2,
                1,
                1,
                100,
                16,
                20,
                128,
                false,
                false
        );
    }

    private static void requirePositive(int value, String name) {
        if (value <= 0) {
            throw new IllegalArgumentException(name + " must be positive");
        }
    }

    private static void requireNonNegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative");
        }
    }
}
