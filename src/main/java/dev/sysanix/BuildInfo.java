package dev.sysanix;

/** Version string of this build. */
public final class BuildInfo {
    /**
     * Logged at startup by the mod initializer.
     */
    public static final String VERSION = "0.1.0-alpha.1";

    private BuildInfo() {}
}
