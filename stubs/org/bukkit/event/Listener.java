// Stand-in for the server API's event listener (stubs/).
package org.bukkit.event;

public interface Listener {
}
