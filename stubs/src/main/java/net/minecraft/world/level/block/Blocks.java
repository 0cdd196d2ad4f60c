// Stand-in for Minecraft's block list (the game is not available here): air, which fills every unset position, and
// the piston head, which an extended piston leaves in front of it.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Blocks {
    public static final Block AIR = BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("minecraft", "air"));
    public static final Block PISTON_HEAD = BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("minecraft", "piston_head"));

    private Blocks() {}
}
