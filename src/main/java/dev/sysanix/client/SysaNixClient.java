/*
 * Client entry point: it loads the saved HUD settings, makes sure the toggle key is registered,
 * then hooks networking, key handling and the HUD. Debug payloads from the server are stored in
 * ClientDebugState, which is cleared on disconnect. Each client tick turns toggle-key presses into
 * HUD visibility flips.
 */
package dev.sysanix.client;

import dev.sysanix.SysaNix;
import dev.sysanix.client.hud.SysaNixHud;
import dev.sysanix.network.MachineDebugPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class SysaNixClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        SysaNixClientConfig.load();
        // Calling getName forces SysaNixKeyMappings to initialize, which registers the key mapping
        // and its category during client initialization.
        SysaNixKeyMappings.TOGGLE_HUD.getName();
        registerNetworking();
        registerKeyHandling();
        SysaNixHud.register();

        SysaNix.LOGGER.info("Flight Loader client HUD initialized");
    }

    private static void registerNetworking() {
        ClientPlayNetworking.registerGlobalReceiver(
                MachineDebugPayload.TYPE,
                (payload, context) -> context.client().execute(
                        () -> ClientDebugState.updateDebugData(payload.debugText())));
        ClientPlayConnectionEvents.DISCONNECT.register(
                (handler, client) -> ClientDebugState.disconnect());
    }

    private static void registerKeyHandling() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop drains every click queued since the last tick, so two presses in one tick
            // toggle twice and leave the HUD unchanged.
            while (SysaNixKeyMappings.TOGGLE_HUD.consumeClick()) {
                SysaNixClientConfig.toggleHud();
            }
        });
    }
}
