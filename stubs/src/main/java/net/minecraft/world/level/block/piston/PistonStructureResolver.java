// Stand-in for Minecraft's piston structure resolver (the game is not available here): extending, the unbroken
// line of blocks in front of the piston; retracting, the one block two in front that a sticky piston pulls,
// which cannot move while a block (such as the piston's unpushable head) still stands between it and the piston.
package net.minecraft.world.level.block.piston;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public final class PistonStructureResolver {
    private static final int MAX_PUSH_DEPTH = 12;

    private final Level level;
    private final BlockPos pistonPos;
    private final Direction facing;
    private final boolean extending;
    private final List<BlockPos> toPush = new ArrayList<>();

    public PistonStructureResolver(Level level, BlockPos pistonPos, Direction facing, boolean extending) {
        this.level = level;
        this.pistonPos = pistonPos;
        this.facing = facing;
        this.extending = extending;
    }

    /** False when more blocks stand in line than a piston can push, or something blocks the pulled block. */
    public boolean resolve() {
        toPush.clear();
        if (!extending) {
            BlockPos pulled = pistonPos.relative(facing).relative(facing);
            if (level.getBlockState(pulled).isAir()) {
                return true;
            }
            toPush.add(pulled);
            return level.getBlockState(pistonPos.relative(facing)).isAir();
        }
        // Every non-air block counts as pushable; the game stops at immovable blocks and breaks
        // fragile ones.
        for (BlockPos pos = pistonPos.relative(facing); !level.getBlockState(pos).isAir(); pos = pos.relative(facing)) {
            if (toPush.size() == MAX_PUSH_DEPTH) {
                return false;
            }
            toPush.add(pos);
        }
        return true;
    }

    public List<BlockPos> getToPush() {
        return toPush;
    }
}
