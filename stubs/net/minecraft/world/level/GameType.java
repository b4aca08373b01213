// Stand-in for the game's game modes (not Minecraft's).
package net.minecraft.world.level;

public enum GameType { SURVIVAL, CREATIVE }
