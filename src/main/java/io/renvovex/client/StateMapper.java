/*
 * Turns the project's block state into the game's BlockState, by block id and properties, so
 * wanted states can be compared with the world.
 */
package io.renvovex.client;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** The project's block states in the game's terms. */
public final class StateMapper {
    private StateMapper() {}

    /** The game's state, or null for air and for a block the game doesn't know. */
    public static BlockState toMc(io.renvovex.core.model.BlockState s) {
        // Returning null for both air and unknown ids lets callers skip both with one check.
        if (s.isAir()) return null;
        Block b = Blocks.byId(s.id());
        return b == null ? null : new BlockState(b, s.properties());
    }
}
