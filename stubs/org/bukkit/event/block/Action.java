// Stand-in for the server API's click actions (stubs/).
package org.bukkit.event.block;

public enum Action {
    /**
     * Bukkit also has air clicks and PHYSICAL.
     */
    RIGHT_CLICK_BLOCK, LEFT_CLICK_BLOCK
}
