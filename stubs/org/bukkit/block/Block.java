// Stand-in for a block in a world (stubs/): setType gives it fresh data, age 0 for a crop.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;

public class Block {
    private final Location location;
    private Material type;
    private int age;

    public Block(Location location, Material type, int age) {
        this.location = location;
        this.type = type;
        this.age = age;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
        this.age = 0;
    }

    /** A copy: changing it leaves the block as it is. */
    public BlockData getBlockData() {
        return type.maximumAge > 0 ? new Ageable(age, type.maximumAge) : new BlockData();
    }

    public World getWorld() {
        return location.world();
    }

    public Location getLocation() {
        return location;
    }
}
