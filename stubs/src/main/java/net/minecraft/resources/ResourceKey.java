// Stand-in for Minecraft's ResourceKey (the game is not available here): names a level.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location) {
    public static <T> ResourceKey<T> create(Identifier location) {
        return new ResourceKey<>(location);
    }

    /** The text names the key's location, e.g. {@code minecraft:overworld}. */
    @Override
    public String toString() {
        // The game's text also names the registry.
        return location.toString();
    }
}
