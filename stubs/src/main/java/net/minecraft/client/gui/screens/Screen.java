// Stand-in for Minecraft's screen (the game is not available here): a title and buttons, drawn as their labels,
// white while active and grey while not.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private static final int ACTIVE_TEXT = 0xFFFFFFFF;
    private static final int INACTIVE_TEXT = 0xFFA0A0A0;

    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<Button> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    /** Host side: sets the screen up for the client at the given size, then lets it add its widgets. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        renderables.clear();
        init();
    }

    protected void init() {}

    protected <T extends Button> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    /** Host side: the buttons in the order they were added. */
    public List<Button> renderables() {
        return List.copyOf(renderables);
    }

    /**
     * Draws only button labels, centred in their boxes; the game also draws the widgets
     * themselves.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (Button button : renderables) {
            Component message = button.getMessage();
            int x = button.getX() + (button.getWidth() - font.width(message)) / 2;
            int y = button.getY() + (button.getHeight() - 8) / 2;
            graphics.text(font, message, x, y, button.active ? ACTIVE_TEXT : INACTIVE_TEXT, true);
        }
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }
}
