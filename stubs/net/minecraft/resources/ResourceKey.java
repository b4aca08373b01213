// Stand-in for Minecraft's registry key: a named key, such as a dimension's.
package net.minecraft.resources;

/**
 * Keeps no registry name, unlike Minecraft's key, which pairs a registry with a location.
 */
public record ResourceKey<T>(String identifier) {}
