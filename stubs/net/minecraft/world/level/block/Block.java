// Stand-in for Minecraft's block: a block id; every block has an item of the same id.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

public record Block(String id) {
    public BlockState defaultBlockState() { return new BlockState(this, ""); }
    /**
     * Every block gets an item here; Minecraft's gives air for blocks that have no item.
     */
    public Item asItem() { return id.equals(Items.AIR.id()) ? Items.AIR : new Item(id); }
}
