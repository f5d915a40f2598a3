// Stand-in for the server API's enchantments (stubs/): Fortune alone.
package org.bukkit.enchantments;

public enum Enchantment {
    LOOT_BONUS_BLOCKS
}
