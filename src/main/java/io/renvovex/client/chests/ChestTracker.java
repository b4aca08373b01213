/*
 * Keeps one shared set of chest positions linked for AutoBuild, in the order they were linked.
 * toggle adds or removes a position and reports the result on the action bar; AutoBuild reads
 * linked() to check and send the chests.
 */
package io.renvovex.client.chests;

import io.renvovex.client.RenvoVexClient;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

/** The chests linked for AutoBuild to take items from. */
public final class ChestTracker {
    private static final ChestTracker INSTANCE = new ChestTracker();
    private final Set<BlockPos> linked = new LinkedHashSet<>();

    public static ChestTracker get() { return INSTANCE; }

    /**
     * Returns the live set, not a copy.
     */
    public Set<BlockPos> linked() { return linked; }

    /** Links the container at that spot, or unlinks it if linked, and says which. */
    public void toggle(Level level, BlockPos pos) {
        // Unlinking doesn't look at the block, so a spot whose chest is gone can still be
        // unlinked.
        if (linked.remove(pos)) {
            RenvoVexClient.actionBar("Chest unlinked");
        } else if (level.getBlockEntity(pos) instanceof ChestBlockEntity) {
            linked.add(pos);
            RenvoVexClient.actionBar("Chest linked (" + linked.size() + " linked)");
        } else {
            RenvoVexClient.actionBar("No chest there to link");
        }
    }
}
