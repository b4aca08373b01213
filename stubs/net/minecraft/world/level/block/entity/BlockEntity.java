// Stand-in for the game's block entity (not Minecraft's): data kept with a block.
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {}
