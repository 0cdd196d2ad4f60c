// Stand-in for Minecraft's server (the game is not available here): its levels and players, and the host's
// start, tick and stop, which fire Fabric's server events.
package net.minecraft.server;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final List<ServerLevel> levels;
    private final PlayerList playerList = new PlayerList();

    public MinecraftServer(ServerLevel... levels) {
        this.levels = List.of(levels);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** Host side: the server is up. */
    public void start() {
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** Host side: every level's game time goes up by one, then the end-of-tick event fires. */
    public void tick() {
        levels.forEach(ServerLevel::tickTime);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Host side: the server is stopping. */
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }
}
