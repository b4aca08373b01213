// Stand-in for Minecraft's block entity: data kept with a block.
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {}
