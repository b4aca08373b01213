// Stand-in for the game's item list (not Minecraft's): the items the mod names.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("minecraft:air");
    public static final Item STICK = new Item("minecraft:stick");
}
