// Stand-in for Minecraft's PlayerList (the game is not available here): the connected players.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public final class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** The live list; the host adds a player to it when one joins. */
    public List<ServerPlayer> getPlayers() {
        return players;
    }
}
