package dev.sysanix.detection;

/**
 * Server-independent direction with the unit step of each axis.
 *
 * <p>The constants carry Minecraft's direction names, so the piston mixin maps a Minecraft
 * direction onto this type with {@code valueOf(direction.name())}. North is negative z, east is
 * positive x and up is positive y.</p>
 */
public enum Direction3 {
    /**
     * The names must stay equal to Minecraft's, because the mapping goes through valueOf. Each
     * step has a single nonzero component, either 1 or -1.
     */
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction3(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int stepX() {
        return stepX;
    }

    public int stepY() {
        return stepY;
    }

    public int stepZ() {
        return stepZ;
    }
}
