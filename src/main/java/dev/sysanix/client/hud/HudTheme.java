/*
 * Holds fixed colour constants in a class that cannot be instantiated.
 */
package dev.sysanix.client.hud;

/**
 * ARGB palette used by the diagnostic overlay.
 */
public final class HudTheme {
    /**
     * The high byte is alpha, so 0xA0 makes the panel background partly transparent while the 0xFF
     * colours are opaque.
     */
    public static final int BACKGROUND = 0xA0000000;
    public static final int BORDER = 0xFF55FFFF;
    public static final int TITLE = 0xFFFFFFFF;
    public static final int CONNECTED = 0xFF55FF55;
    public static final int DISCONNECTED = 0xFFFFAA55;
    public static final int NORMAL_TEXT = 0xFFFFFFFF;
    public static final int SECONDARY_TEXT = 0xFFBBBBBB;

    private HudTheme() {
    }
}
