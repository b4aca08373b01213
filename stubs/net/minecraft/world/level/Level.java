// Stand-in for Minecraft's level: a flat world, grass below y 64 and air above, plus the blocks set in it.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> entities = new HashMap<>();

    public ResourceKey<Level> dimension() { return new ResourceKey<>("minecraft:overworld"); }

    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s != null ? s : (pos.getY() < 64 ? Blocks.GRASS_BLOCK : Blocks.AIR).defaultBlockState();
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return entities.get(pos); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        // A new, empty chest entity replaces any there, even when a chest already stands at that
        // spot; Minecraft keeps the existing chest and its items.
        if (state.is(Blocks.CHEST)) entities.put(pos, new ChestBlockEntity());
        else entities.remove(pos);
        return true;
    }
}
