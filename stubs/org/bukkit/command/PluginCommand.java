// Stand-in for a command that a plug-in declares in plugin.yml (stubs/): it routes to the plug-in's executor.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {
    private final String usage;
    private TabExecutor executor;
    private TabExecutor completer;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(TabExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabExecutor completer) {
        this.completer = completer;
    }

    /** When the executor returns false, the sender gets the usage with {@code <command>} replaced by the label. */
    public void execute(CommandSender sender, String label, String[] args) {
        // No permission check here, unlike Bukkit's PluginCommand.
        if (!executor.onCommand(sender, this, label, args)) {
            sender.sendMessage(usage.replace("<command>", label));
        }
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer.onTabComplete(sender, this, alias, args);
    }
}
