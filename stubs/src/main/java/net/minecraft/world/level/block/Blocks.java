// Stand-in for Minecraft's block list (the game is not available here): air, which fills every unset position.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Blocks {
    public static final Block AIR = BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("minecraft", "air"));

    private Blocks() {}
}
