package dev.sysanix.detection;

import java.util.Objects;
import java.util.Optional;

/**
 * Finds the configured trigger block among the blocks moved by a piston.
 *
 * <p>The detector never mutates blocks.</p>
 */
public final class MachineDetector {

    private final String triggerBlockId;

    public MachineDetector(String triggerBlockId) {
        // The id is compared by exact string equality, so it must use the same form as reported
        // block ids.
        this.triggerBlockId = Objects.requireNonNull(triggerBlockId, "triggerBlockId");
    }

    public Optional<BlockMovement> findTriggerBlock(PistonMovementObservation observation) {
        Objects.requireNonNull(observation, "observation");
        // Only the first matching block in piston order is returned; later trigger blocks in the
        // same push are ignored.
        return observation.movedBlocks().stream()
                .filter(movement -> movement.blockId().equals(triggerBlockId))
                .findFirst();
    }
}
