// Stand-in for the server API's game modes (stubs/).
package org.bukkit;

public enum GameMode {
    /**
     * Bukkit also has ADVENTURE.
     */
    SURVIVAL, CREATIVE, SPECTATOR
}
