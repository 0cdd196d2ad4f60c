// Stand-in for Minecraft's Identifier (the game is not available here): a namespace and a path.
package net.minecraft.resources;

import java.util.Objects;

public record Identifier(String namespace, String path) {
    /**
     * Only nulls are rejected; the game also rejects invalid characters.
     */
    public Identifier {
        Objects.requireNonNull(namespace, "namespace");
        Objects.requireNonNull(path, "path");
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    /** Host side: reads {@code ns:path}; a text without a namespace falls in {@code minecraft}. */
    public static Identifier parse(String text) {
        int colon = text.indexOf(':');
        return colon < 0 ? new Identifier("minecraft", text) : new Identifier(text.substring(0, colon), text.substring(colon + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
