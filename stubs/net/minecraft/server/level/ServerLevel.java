// Stand-in for Minecraft's server level: the one level, whose block map the client sees too.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {}
