// Stand-in for Minecraft's in-game GUI (the game is not available here): the current screen, and the host's
// drawing of the HUD elements and that screen.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class Gui {
    private static final int SCREEN_WIDTH = 427;
    private static final int SCREEN_HEIGHT = 240;

    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            // Fixed 427x240 size here; the game uses the window's scaled size.
            screen.init(minecraft, SCREEN_WIDTH, SCREEN_HEIGHT);
        }
    }

    /** Host side: the open screen, or null. */
    public Screen screen() {
        return screen;
    }

    /** Host side: the registered HUD elements in order, then the current screen. */
    public void render(GuiGraphicsExtractor graphics) {
        HudElementRegistry.elements().forEach(element -> element.render(graphics, DeltaTracker.ZERO));
        if (screen != null) {
            screen.extractRenderState(graphics, 0, 0, 0.0F);
        }
    }
}
