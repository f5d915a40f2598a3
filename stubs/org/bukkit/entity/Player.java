// Stand-in for a player (stubs/): made with its game mode and permission nodes; it keeps what it is sent.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    public final List<String> messages = new ArrayList<>();
    private final GameMode gameMode;
    private final Set<String> permissions;

    public Player(GameMode gameMode, String... permissions) {
        this.gameMode = gameMode;
        this.permissions = Set.of(permissions);
    }

    public boolean hasPermission(String node) {
        return permissions.contains(node);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }
}
