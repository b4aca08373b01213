// Stand-in for the game's registry key (not Minecraft's): a named key, such as a dimension's.
package net.minecraft.resources;

public record ResourceKey<T>(String identifier) {}
