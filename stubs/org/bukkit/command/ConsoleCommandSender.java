// Stand-in for the server console as a command sender (stubs/).
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
