// Stand-in for Minecraft's client (the game is not available here): the one client of the host, single-threaded.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** Null until the host joins a world. */
    public LocalPlayer player;
    public ClientLevel level;
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    /** The client's keys, filled by Fabric's key mapping helper. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();

    private Minecraft() {}

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the task at once on the caller's thread; the game queues it when called off its own
     * thread.
     */
    public void execute(Runnable task) {
        task.run();
    }

    /** Host side: one client tick. */
    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Host side: a key press queues one click on each mapping bound to that key. */
    public void pressKey(int keyCode) {
        keyMappings.stream().filter(mapping -> mapping.key == keyCode).forEach(KeyMapping::click);
    }

    /** Host side: the client leaves the server. */
    public void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ClientPacketListener(), this);
    }
}
