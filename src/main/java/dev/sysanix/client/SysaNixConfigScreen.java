/*
 * Settings screen with a HUD visibility toggle, a HUD mode cycler and a Done button that returns
 * to the parent screen. Each click changes the stored config, which saves it at once.
 * refreshButtons then rereads the config to update both labels. The mode button is disabled while
 * the HUD is hidden.
 */
package dev.sysanix.client;

import dev.sysanix.client.hud.HudMode;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class SysaNixConfigScreen extends Screen {
    private final Screen parent;
    private Button hudToggleButton;
    private Button hudModeButton;

    public SysaNixConfigScreen(Screen parent) {
        super(Component.literal("Fly machine chunkloader settings"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        // Rows are laid out around the vertical center. For a height of 240, the toggle sits at y
        // 80, the mode button at 110 and Done at 160.
        int firstRowY = this.height / 2 - 40;

        this.hudToggleButton = addRenderableWidget(Button.builder(
                        hudToggleText(),
                        button -> {
                            SysaNixClientConfig.toggleHud();
                            refreshButtons();
                        })
                .bounds(centerX - 120, firstRowY, 240, 20)
                .build());

        this.hudModeButton = addRenderableWidget(Button.builder(
                        hudModeText(),
                        button -> {
                            SysaNixClientConfig.selectNextHudMode();
                            refreshButtons();
                        })
                .bounds(centerX - 120, firstRowY + 30, 240, 20)
                .build());

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(centerX - 100, firstRowY + 80, 200, 20)
                .build());

        // The builder labels are already current, but the mode button's active state is only set
        // here, so this call is needed to disable it when the HUD starts hidden.
        refreshButtons();
    }

    private void refreshButtons() {
        // The buttons exist only after init has run, so the null checks guard any earlier call.
        if (hudToggleButton != null) {
            hudToggleButton.setMessage(hudToggleText());
        }
        if (hudModeButton != null) {
            hudModeButton.setMessage(hudModeText());
            hudModeButton.active = SysaNixClientConfig.hudVisible();
        }
    }

    private static Component hudToggleText() {
        boolean hudVisible = SysaNixClientConfig.hudVisible();
        MutableComponent state = Component.literal(hudVisible ? "ON" : "OFF")
                .withStyle(hudVisible ? ChatFormatting.GREEN : ChatFormatting.RED);
        return Component.empty()
                .append(Component.literal("Show Flight Loader HUD: "))
                .append(state);
    }

    private static Component hudModeText() {
        HudMode mode = SysaNixClientConfig.hudMode();
        MutableComponent value = Component.literal(mode.displayName()).withStyle(modeColor(mode));
        return Component.empty()
                .append(Component.literal("HUD mode: "))
                .append(value);
    }

    private static ChatFormatting modeColor(HudMode mode) {
        // The switch expression has no default and must cover every HudMode constant, so adding a
        // mode without a case here fails to compile.
        return switch (mode) {
            case COMPACT -> ChatFormatting.GREEN;
            case NORMAL -> ChatFormatting.AQUA;
            case ADVANCED -> ChatFormatting.GOLD;
        };
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // The title is centered by shifting it left by half its pixel width, drawn at y 35 in
        // opaque white (ARGB 0xFFFFFFFF).
        graphics.text(this.font, this.title, this.width / 2 - this.font.width(this.title) / 2, 35, 0xFFFFFFFF, true);
    }

    @Override
    public void onClose() {
        // Without a client instance there is no screen to switch to, so closing does nothing.
        if (this.minecraft != null) {
            this.minecraft.gui.setScreen(parent);
        }
    }
}
