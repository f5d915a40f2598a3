// Stand-in for the server API's location (stubs/): a place in a world.
package org.bukkit;

public record Location(World world, int x, int y, int z) {
}
