// Stand-in for Minecraft's piston block (the game is not available here): moves the resolved blocks one step,
// after running the HEAD injections that the loader registered for moveBlocks.
package net.minecraft.world.level.block.piston;

import java.util.List;

import net.fabricmc.loader.impl.HeadInjections;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class PistonBaseBlock extends Block {
    /** Extending moves along the facing, retracting back toward the piston; false when nothing could move. */
    public boolean moveBlocks(Level level, BlockPos pistonPos, Direction facing, boolean extending) {
        HeadInjections.run(PistonBaseBlock.class, "moveBlocks", level, pistonPos, facing, extending);
        PistonStructureResolver resolver = new PistonStructureResolver(level, pistonPos, facing, extending);
        if (!resolver.resolve()) {
            return false;
        }
        Direction movement = extending ? facing : facing.getOpposite();
        List<BlockPos> moved = resolver.getToPush();
        List<BlockState> states = moved.stream().map(level::getBlockState).toList();
        moved.forEach(pos -> level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState()));
        for (int index = 0; index < moved.size(); index++) {
            level.setBlockAndUpdate(moved.get(index).relative(movement), states.get(index));
        }
        return true;
    }
}
