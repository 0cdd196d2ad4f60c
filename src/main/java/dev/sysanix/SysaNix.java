/*
 * Server-side entry point that wires one MachineManager, built from the default config, into the
 * server lifecycle. On startup it registers the clientbound debug payload type. It then starts the
 * manager when the server has started, ticks it at the end of every server tick and closes it when
 * the server is stopping. Piston movements observed elsewhere reach the same manager through the
 * static observePistonMovement method.
 */
package dev.sysanix;

import dev.sysanix.config.SysaNixConfig;
import dev.sysanix.detection.PistonMovementObservation;
import dev.sysanix.machine.MachineManager;
import dev.sysanix.network.MachineDebugPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.server.level.ServerLevel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SysaNix implements ModInitializer {
    public static final String MOD_ID = "sysanix";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static final SysaNixConfig CONFIG = SysaNixConfig.defaults();
    /**
     * The manager is built from CONFIG, so this field must stay declared after CONFIG for static
     * initialization to compile and run in order.
     */
    private static final MachineManager MACHINE_MANAGER = new MachineManager(CONFIG);

    /**
     * Forwards an observed piston movement to the machine manager.
     */
    public static void observePistonMovement(ServerLevel level, PistonMovementObservation observation) {
        MACHINE_MANAGER.observeMovement(level, observation);
    }

    @Override
    public void onInitialize() {
        // The payload type is registered during mod initialization, before any server starts, so
        // the manager can send debug packets of this type.
        PayloadTypeRegistry.clientboundPlay().register(MachineDebugPayload.TYPE, MachineDebugPayload.CODEC);

        LOGGER.info("Starting Flight Loader {}", BuildInfo.VERSION);

        ServerLifecycleEvents.SERVER_STARTED.register(MACHINE_MANAGER::start);
        ServerTickEvents.END_SERVER_TICK.register(MACHINE_MANAGER::tick);
        ServerLifecycleEvents.SERVER_STOPPING.register(MACHINE_MANAGER::close);

        LOGGER.info(
                "Flight Loader initialized; trigger={}, global chunk cap={}",
                CONFIG.anchorBlockId(),
                CONFIG.maximumLoadedChunksGlobally());
    }
}
