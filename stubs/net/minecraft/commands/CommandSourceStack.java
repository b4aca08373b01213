// Stand-in for Minecraft's command source: who runs a command; carries nothing here.
package net.minecraft.commands;

/**
 * Carries nothing, unlike Minecraft's, which holds the source's position, level and permission
 * level.
 */
public final class CommandSourceStack {}
