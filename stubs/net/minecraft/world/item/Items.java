// Stand-in for Minecraft's item list: the items the mod names.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("minecraft:air");
    public static final Item STICK = new Item("minecraft:stick");
}
