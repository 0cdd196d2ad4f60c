// Stand-in for Minecraft's piston block (the game is not available here): moves the resolved blocks one step,
// running the injections that the loader registered for moveBlocks at its head and at the resolve call. As in
// the game, an extended piston leaves its head in front of it, and a retracting one removes it before resolving.
package net.minecraft.world.level.block.piston;

import java.util.List;

import net.fabricmc.loader.impl.Injections;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class PistonBaseBlock extends Block {
    private static final String RESOLVE = "INVOKE Lnet/minecraft/world/level/block/piston/PistonStructureResolver;resolve()Z";

    /** Extending moves along the facing, retracting back toward the piston; false when nothing could move. */
    public boolean moveBlocks(Level level, BlockPos pistonPos, Direction facing, boolean extending) {
        Injections.run(PistonBaseBlock.class, "moveBlocks", "HEAD", level, pistonPos, facing, extending);
        BlockPos front = pistonPos.relative(facing);
        if (!extending && level.getBlockState(front).getBlock() == Blocks.PISTON_HEAD) {
            level.setBlockAndUpdate(front, Blocks.AIR.defaultBlockState());
        }
        PistonStructureResolver resolver = new PistonStructureResolver(level, pistonPos, facing, extending);
        Injections.run(PistonBaseBlock.class, "moveBlocks", RESOLVE, level, pistonPos, facing, extending);
        if (!resolver.resolve()) {
            return false;
        }
        Direction movement = extending ? facing : facing.getOpposite();
        List<BlockPos> moved = resolver.getToPush();
        List<BlockState> states = moved.stream().map(level::getBlockState).toList();
        // Blocks jump straight to their new positions; the game places moving-piston blocks that
        // finish later.
        moved.forEach(pos -> level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState()));
        for (int index = 0; index < moved.size(); index++) {
            level.setBlockAndUpdate(moved.get(index).relative(movement), states.get(index));
        }
        if (extending) {
            level.setBlockAndUpdate(front, Blocks.PISTON_HEAD.defaultBlockState());
        }
        return true;
    }
}
