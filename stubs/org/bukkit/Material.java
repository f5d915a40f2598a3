// Stand-in for the server API's materials (stubs/): the crops carry their maximum age.
package org.bukkit;

public enum Material {
    WHEAT(7), BEETROOTS(3), CARROTS(7), POTATOES(7), NETHER_WART(3),
    AIR(0), WHEAT_SEEDS(0), BEETROOT_SEEDS(0), CARROT(0), POTATO(0), BEETROOT(0);

    /** 0 for a block that does not age. */
    public final int maximumAge;

    Material(int maximumAge) {
        this.maximumAge = maximumAge;
    }
}
