/*
 * Keeps two marked corners and their dimension name, and reports the box's size once both are set.
 */
package io.renvovex.client;

import io.renvovex.core.model.BlockPos;

/** A box marked by two corners in one dimension. */
public final class Selection {
    private BlockPos first, second;
    private String dimension;

    /** One corner, then the other; a third mark, or one in another dimension, starts over. */
    public void mark(BlockPos p, String dimension) {
        // The first mark sets corner one and the second sets corner two. A third mark, or a mark
        // in another dimension, starts again at corner one.
        if (first == null || second != null || !dimension.equals(this.dimension)) {
            first = p;
            second = null;
            this.dimension = dimension;
        } else {
            second = p;
        }
    }

    /**
     * The dimension is kept; the next mark starts over anyway, because first is null.
     */
    public void clear() { first = second = null; }

    /** "4 x 4 x 4", or null until both corners are set. */
    public String size() {
        if (second == null) return null;
        // Corners are inclusive: corners at x 2 and x 5 give a width of 4.
        return (Math.abs(first.x() - second.x()) + 1) + " x " + (Math.abs(first.y() - second.y()) + 1) + " x "
                + (Math.abs(first.z() - second.z()) + 1);
    }
}
