/*
 * Reports which blocks a piston is about to move, on server levels only, by hooking the piston's
 * move routine just before it resolves its push set. The hook rebuilds that push set with its own
 * resolver and turns each block into a registry id with its start and end coordinates. It then
 * bundles the list with the dimension, piston position, movement direction and game time, and
 * passes it to SysaNix.observePistonMovement.
 */
package dev.sysanix.mixin;

import dev.sysanix.SysaNix;
import dev.sysanix.detection.BlockCoordinate;
import dev.sysanix.detection.BlockMovement;
import dev.sysanix.detection.Direction3;
import dev.sysanix.detection.PistonMovementObservation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PistonBaseBlock.class)
public abstract class PistonBaseBlockMixin {
    @Inject(method = "moveBlocks", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/block/piston/PistonStructureResolver;resolve()Z"))
    private void sysanix$observeMovement(
            Level level,
            BlockPos pistonPos,
            Direction direction,
            boolean extending,
            CallbackInfoReturnable<Boolean> cir) {
        // Client-side levels return here, so only server levels produce observations.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // A fresh resolver recomputes the same push set the method is about to compute, because at
        // its resolve call the blocks have not moved yet and a retracting piston's head is gone.
        PistonStructureResolver resolver = new PistonStructureResolver(level, pistonPos, direction, extending);
        // A push the resolver rejects (for example one blocked by an immovable block) yields no
        // observation.
        if (!resolver.resolve()) {
            return;
        }

        // Retraction pulls blocks back toward the piston, so the direction flips: a piston facing
        // north that retracts moves its blocks south.
        Direction movementDirection = extending ? direction : direction.getOpposite();
        List<BlockMovement> movements = new ArrayList<>();
        for (BlockPos fromPos : resolver.getToPush()) {
            // The state is read from the old position, which still holds the block because nothing
            // has moved yet.
            BlockState movedState = level.getBlockState(fromPos);
            BlockPos toPos = fromPos.relative(movementDirection);
            String blockId = BuiltInRegistries.BLOCK.getKey(movedState.getBlock()).toString();
            movements.add(new BlockMovement(blockId, sysanix$coordinate(fromPos), sysanix$coordinate(toPos)));
        }
        // An extension into empty space resolves to no blocks, and nothing is reported.
        if (movements.isEmpty()) {
            return;
        }

        PistonMovementObservation observation = new PistonMovementObservation(
                level.dimension().toString(),
                sysanix$coordinate(pistonPos),
                sysanix$direction(movementDirection),
                movements,
                level.getGameTime()
        );

        SysaNix.observePistonMovement(serverLevel, observation);
    }

    private static BlockCoordinate sysanix$coordinate(BlockPos pos) {
        return new BlockCoordinate(pos.getX(), pos.getY(), pos.getZ());
    }

    private static Direction3 sysanix$direction(Direction direction) {
        // This needs each Direction constant name to exist in Direction3; an unmatched name makes
        // Enum.valueOf throw IllegalArgumentException.
        return Direction3.valueOf(direction.name());
    }
}
