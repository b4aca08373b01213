/*
 * Bundles the AutoBuild settings into one immutable record, sent to the server half on start and
 * on every change; describe sums them up on one line.
 */
package io.renvovex.core.autobuild;

/**
 * How AutoBuild runs: {@code speed} blocks a second, what to do with blocks in the way, the order,
 * whether to leave alone where the build wants air, whether to skip or stop on a missing item,
 * a radius around the player (0: the whole build) and one block id to place ("": every block).
 */
public record AutoBuildOptions(int speed, Replace replace, Order order, boolean ignoreAir, boolean skipMissing,
                               int radius, String only) {
    /** Leave blocks in the way, or replace them. */
    public enum Replace { NONE, SOLID }

    public enum Order { BOTTOM_UP, NEAREST }

    /**
     * Five a second, keep blocks in the way, bottom up, clear unwanted blocks, skip missing items,
     * whole build, every block.
     */
    public static final AutoBuildOptions DEFAULTS = new AutoBuildOptions(5, Replace.NONE, Order.BOTTOM_UP, false, true, 0, "");

    public String describe() {
        // DEFAULTS reads "5 blocks/s, keep blocks in the way, bottom up"; the radius and only
        // parts appear only when set.
        return speed + " blocks/s, " + (replace == Replace.SOLID ? "replace solid" : "keep blocks in the way") + ", "
                + (order == Order.BOTTOM_UP ? "bottom up" : "nearest first")
                + (radius > 0 ? ", within " + radius : "") + (only.isEmpty() ? "" : ", only " + only);
    }
}
