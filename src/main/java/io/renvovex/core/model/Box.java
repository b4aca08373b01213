/*
 * Bounds are inclusive, so a box from 0 to 6 on an axis is 7 blocks wide.
 */
package io.renvovex.core.model;

/** A box of blocks, min and max inclusive. */
public record Box(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    public int sizeX() { return maxX - minX + 1; }
    public int sizeY() { return maxY - minY + 1; }
    public int sizeZ() { return maxZ - minZ + 1; }
}
