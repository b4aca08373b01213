// Stand-in for Minecraft's game modes.
package net.minecraft.world.level;

/**
 * Lacks Minecraft's adventure and spectator modes.
 */
public enum GameType { SURVIVAL, CREATIVE }
