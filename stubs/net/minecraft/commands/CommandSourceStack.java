// Stand-in for the game's command source (not Minecraft's): who runs a command; carries nothing here.
package net.minecraft.commands;

public final class CommandSourceStack {}
