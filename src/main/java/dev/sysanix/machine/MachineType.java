/*
 * Fixed set of machine kinds, each with a readable label returned by displayName; TrackedMachine
 * starts every machine at UNKNOWN.
 */
package dev.sysanix.machine;

public enum MachineType {
    UNKNOWN("Unknown machine"),
    SIMPLE_FLYING_MACHINE("Simple flying machine"),
    TURNING_MACHINE("Turning flying machine"),
    TUNNEL_BORE("Tunnel bore"),
    QUARRY("Quarry"),
    WORLD_EATER("World eater"),
    TNT_DUPER("TNT duper"),
    CUSTOM("Custom machine");

    private final String displayName;

    MachineType(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }
}
