// Stand-in for the event the server sends when a plug-in is disabled (stubs/).
package org.bukkit.event.server;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginDisableEvent {
    private final JavaPlugin plugin;

    public PluginDisableEvent(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }
}
