/*
 * Holds the latest debug text sent by the server and whether any has arrived, in volatile statics
 * so every thread reads the newest value. Disconnecting restores the starting text.
 */
package dev.sysanix.client;

import java.util.Objects;

public final class ClientDebugState {
    private static volatile boolean connected;
    private static volatile String debugText = "Tracked machines: 0";

    private ClientDebugState() {}

    public static void updateDebugData(String newDebugText) {
        debugText = Objects.requireNonNull(newDebugText, "newDebugText");
        connected = true;
    }

    public static void disconnect() {
        connected = false;
        debugText = "Tracked machines: 0";
    }

    public static boolean connected() {
        return connected;
    }

    public static String debugText() {
        return debugText;
    }
}
