// Stand-in for Minecraft's block list: those the mod and the shipped schematic use.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

public final class Blocks {
    private static final Map<String, Block> BY_ID = new HashMap<>();
    public static final Block AIR = of("air"), GRASS_BLOCK = of("grass_block"), DIRT = of("dirt"),
            COBBLESTONE = of("cobblestone"), MOSSY_COBBLESTONE = of("mossy_cobblestone"),
            SPRUCE_PLANKS = of("spruce_planks"), OAK_PLANKS = of("oak_planks"), CHEST = of("chest");

    static {
        for (String name : new String[] {"stone_bricks", "spruce_log", "spruce_stairs", "glass", "oak_fence", "lantern"}) of(name);
    }

    private static Block of(String name) {
        Block b = new Block("minecraft:" + name);
        BY_ID.put(b.id(), b);
        return b;
    }

    /** The block with that id, or null when the game doesn't know it. */
    public static Block byId(String id) { return BY_ID.get(id); }
}
