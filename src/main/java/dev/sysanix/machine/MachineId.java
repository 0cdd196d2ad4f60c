/*
 * Wraps a non-null UUID as a machine identifier; random() draws a fresh one, and toString prints
 * the bare UUID.
 */
package dev.sysanix.machine;

import java.util.Objects;
import java.util.UUID;

public record MachineId(UUID value) {
    public MachineId {
        Objects.requireNonNull(value, "value");
    }

    public static MachineId random() {
        return new MachineId(UUID.randomUUID());
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
