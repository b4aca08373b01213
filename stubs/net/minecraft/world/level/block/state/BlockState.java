// Stand-in for Minecraft's block state: a block with its properties, e.g. "facing=north".
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Properties are one plain string, so the same properties in another order make a different state,
 * unlike Minecraft's.
 */
public record BlockState(Block block, String properties) {
    public Block getBlock() { return block; }
    public boolean is(Block b) { return block.equals(b); }
    public boolean isAir() { return block.equals(Blocks.AIR); }
}
