// Stand-in for Mojang's input constants (the game is not available here): the key type a mapping is bound with.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public enum Type {
        /**
         * Only KEYSYM here; the game also has SCANCODE and MOUSE.
         */
        KEYSYM
    }

    private InputConstants() {}
}
