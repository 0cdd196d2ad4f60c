/*
 * Registers the HUD toggle key, bound to slash by default, under the mod's "general" category, as
 * part of this class's static initialization. CATEGORY must stay declared before TOGGLE_HUD
 * because the mapping uses it. The first access to the class performs both registrations.
 */
package dev.sysanix.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.sysanix.SysaNix;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

public final class SysaNixKeyMappings {
    public static final int DEFAULT_TOGGLE_HUD_KEY = GLFW.GLFW_KEY_SLASH;

    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath(SysaNix.MOD_ID, "general"));

    public static final KeyMapping TOGGLE_HUD = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.sysanix.toggle_hud",
            InputConstants.Type.KEYSYM,
            DEFAULT_TOGGLE_HUD_KEY,
            CATEGORY));

    private SysaNixKeyMappings() {}
}
