/*
 * Holds one block state as plain strings and converts it to and from the command-style text form.
 */
package io.renvovex.core.model;

/** A block id with its properties, written as in commands: {@code minecraft:oak_stairs[facing=north]}. */
public record BlockState(String id, String properties) {
    public static final BlockState AIR = new BlockState("minecraft:air", "");

    public static BlockState parse(String s) {
        int b = s.indexOf('[');
        String id = b < 0 ? s : s.substring(0, b);
        // "oak_stairs[facing=north]" gives id "minecraft:oak_stairs" and properties
        // "facing=north", the text between '[' and the last character.
        return new BlockState(id.contains(":") ? id : "minecraft:" + id, b < 0 ? "" : s.substring(b + 1, s.length() - 1));
    }

    public boolean isAir() { return id.equals(AIR.id); }

    @Override
    public String toString() { return properties.isEmpty() ? id : id + "[" + properties + "]"; }
}
