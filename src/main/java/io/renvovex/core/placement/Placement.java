/*
 * Ties a structure to a movable world origin. It gives the world box that plans walk, and
 * translates world positions into the structure to find the state wanted there.
 */
package io.renvovex.core.placement;

import io.renvovex.core.model.BlockPos;
import io.renvovex.core.model.BlockState;
import io.renvovex.core.model.Box;
import io.renvovex.core.model.Structure;

/** A structure placed in the world with its lowest corner at an origin. */
public final class Placement {
    private final Structure structure;
    private BlockPos origin;

    public Placement(Structure structure, BlockPos origin) {
        this.structure = structure;
        this.origin = origin;
    }

    public Structure structure() { return structure; }
    public BlockPos origin() { return origin; }
    public void moveTo(BlockPos origin) { this.origin = origin; }

    public Box worldBox() {
        // The max corner is origin plus size minus one, because Box bounds are inclusive.
        return new Box(origin.x(), origin.y(), origin.z(), origin.x() + structure.sizeX() - 1,
                origin.y() + structure.sizeY() - 1, origin.z() + structure.sizeZ() - 1);
    }

    /** The wanted state at a world position; air outside the structure. */
    public BlockState stateAt(int x, int y, int z) {
        // Origin (400, 64, 100) and world position (406, 64, 106) give local (6, 0, 6).
        int lx = x - origin.x(), ly = y - origin.y(), lz = z - origin.z();
        // Anything outside the structure counts as wanting air.
        if (lx < 0 || ly < 0 || lz < 0 || lx >= structure.sizeX() || ly >= structure.sizeY() || lz >= structure.sizeZ())
            return BlockState.AIR;
        return structure.stateAt(lx, ly, lz);
    }
}
