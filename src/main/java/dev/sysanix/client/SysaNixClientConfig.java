/*
 * Keeps HUD visibility and HUD mode in static fields and persists them as pretty-printed JSON in
 * sysanix-client.json in the loader's config directory. load should run before anything reads the
 * settings, or the defaults are used. Every setter writes the file immediately. The mode is stored
 * as its enum name and parsed leniently, so a hand-edited value in any case or with spaces still
 * loads.
 */
package dev.sysanix.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.sysanix.SysaNix;
import dev.sysanix.client.hud.HudMode;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Persistent client-only HUD settings, stored in their own JSON file.
 */
public final class SysaNixClientConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH =
            FabricLoader.getInstance().getConfigDir().resolve("sysanix-client.json");

    private static boolean hudVisible = true;
    private static HudMode hudMode = HudMode.NORMAL;

    private SysaNixClientConfig() {}

    public static void load() {
        // A missing file is created from the defaults, so the user gets a file to edit.
        if (!Files.exists(CONFIG_PATH)) {
            resetToDefaults();
            save();
            return;
        }

        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            StoredConfig stored = GSON.fromJson(reader, StoredConfig.class);
            // Gson returns null for an empty file, which is treated like a missing one and
            // rewritten with the defaults.
            if (stored == null) {
                resetToDefaults();
                save();
                return;
            }

            hudVisible = stored.hudVisible();
            hudMode = parseHudMode(stored.hudMode());
        } catch (IOException | RuntimeException exception) {
            resetToDefaults();
            SysaNix.LOGGER.warn("Could not load Flight Loader client config; using defaults", exception);
        }
    }

    public static void save() {
        try {
            // The config directory is created first so writing does not fail when it is missing. A
            // failed save is only logged, and the in-memory values stay changed.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(new StoredConfig(hudVisible, hudMode.name()), writer);
            }
        } catch (IOException exception) {
            SysaNix.LOGGER.warn("Could not save Flight Loader client config", exception);
        }
    }

    public static boolean hudVisible() {
        return hudVisible;
    }

    public static void setHudVisible(boolean value) {
        hudVisible = value;
        save();
    }

    public static void toggleHud() {
        setHudVisible(!hudVisible);
    }

    public static HudMode hudMode() {
        return hudMode;
    }

    public static void setHudMode(HudMode value) {
        // A null mode is stored as NORMAL, so hudMode never returns null.
        hudMode = value == null ? HudMode.NORMAL : value;
        save();
    }

    public static void selectNextHudMode() {
        setHudMode(hudMode.next());
    }

    private static HudMode parseHudMode(String value) {
        if (value == null || value.isBlank()) {
            return HudMode.NORMAL;
        }
        try {
            // For example, " compact " is trimmed and upper-cased to "COMPACT" and matches
            // COMPACT; an unknown name throws, and the catch logs it and returns NORMAL.
            return HudMode.valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            SysaNix.LOGGER.warn("Unknown HUD mode '{}'; using NORMAL", value);
            return HudMode.NORMAL;
        }
    }

    private static void resetToDefaults() {
        hudVisible = true;
        hudMode = HudMode.NORMAL;
    }

    private record StoredConfig(boolean hudVisible, String hudMode) {}
}
