/*
 * Defines the overlay's three detail levels, each with a display label; next() cycles COMPACT to
 * NORMAL to ADVANCED and then wraps back to COMPACT.
 */
package dev.sysanix.client.hud;

/**
 * HUD verbosity modes progressively reveal more diagnostic detail.
 */
public enum HudMode {
    COMPACT("Compact"),
    NORMAL("Normal"),
    ADVANCED("Advanced");

    private final String displayName;

    HudMode(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }

    public HudMode next() {
        return switch (this) {
            case COMPACT -> NORMAL;
            case NORMAL -> ADVANCED;
            case ADVANCED -> COMPACT;
        };
    }
}
