/*
 * Checks that the config constructor rejects a per-machine chunk cap above the global cap, a
 * negative side distance or a per-machine cap of zero, and accepts a per-machine cap equal to the
 * global one.
 */
package dev.sysanix.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class SysaNixConfigTest {
    @Test
    void aPerMachineCapAboveTheGlobalOneOrABadLimitThrows() {
        assertThrows(IllegalArgumentException.class, () -> config(1, 129, 128));
        assertEquals(128, config(1, 128, 128).maximumLoadedChunksPerMachine());
        assertThrows(IllegalArgumentException.class, () -> config(-1, 20, 128));
        assertThrows(IllegalArgumentException.class, () -> config(1, 0, 128));
    }

    private static SysaNixConfig config(int sideChunkDistance, int perMachine, int global) {
        // Only the side distance, the per-machine cap and the global cap vary; every other
        // argument stays fixed.
        return new SysaNixConfig(true, "minecraft:slime_block", 2, 1, sideChunkDistance, 100, 16, perMachine, global, false, false);
    }
}
