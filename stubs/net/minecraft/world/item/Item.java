// Stand-in for Minecraft's item: an item id; a block's item has the block's id.
package net.minecraft.world.item;

/**
 * Items are equal by id here, unlike Minecraft's, which are single registered objects.
 */
public record Item(String id) {}
