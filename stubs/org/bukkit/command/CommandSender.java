// Stand-in for the server API's command sender (stubs/).
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
