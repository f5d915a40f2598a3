// Stand-in for the remote console as a command sender (stubs/).
package org.bukkit.command;

public interface RemoteConsoleCommandSender extends CommandSender {
}
