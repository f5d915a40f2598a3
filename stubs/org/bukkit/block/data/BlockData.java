// Stand-in for the server API's block data (stubs/).
package org.bukkit.block.data;

public class BlockData {
}
