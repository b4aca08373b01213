/*
 * Tracks whether all levels of a placement show or just one, and lists the positions on the shown
 * levels. ServerSync.plan walks that list, so a build covers only what is visible.
 */
package io.renvovex.core.placement;

import io.renvovex.core.model.BlockPos;
import io.renvovex.core.model.Box;
import java.util.ArrayList;
import java.util.List;

/** Which levels of a placement show: all, or one (counted from the build's bottom, 0-based). */
public final class Layers {
    public enum Mode { ALL, SINGLE }

    private Mode mode = Mode.ALL;
    private int level;

    public void set(int level, Mode mode) {
        this.level = level;
        this.mode = mode;
    }

    /**
     * Keeps the stored level; it matters again only after set switches back to SINGLE.
     */
    public void showAll() { mode = Mode.ALL; }
    public Mode mode() { return mode; }
    public int level() { return level; }

    public boolean visible(int level) { return mode == Mode.ALL || level == this.level; }

    /** The box's positions on the visible levels, bottom up, x fastest, then z. */
    public List<BlockPos> positions(Box b) {
        List<BlockPos> out = new ArrayList<>();
        for (int y = b.minY(); y <= b.maxY(); y++) {
            // Levels count from the box's bottom: on a box starting at y 64, SINGLE level 0 keeps
            // only y = 64.
            if (!visible(y - b.minY())) continue;
            for (int z = b.minZ(); z <= b.maxZ(); z++)
                for (int x = b.minX(); x <= b.maxX(); x++) out.add(new BlockPos(x, y, z));
        }
        return out;
    }
}
