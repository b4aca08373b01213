/*
 * Checks the core rules directly, without driving screens. A SchematicLibrary over a temporary
 * folder lists files in nested folders and still lists a malformed file, but refuses to load it.
 * StateMapper turns air and unknown ids into null. Hud.counts counts missing and wrong blocks in
 * the running stub game, depending on which layers are shown and on the distance argument.
 */
package io.renvovex;

import static org.junit.jupiter.api.Assertions.*;

import io.renvovex.client.*;
import io.renvovex.core.library.SchematicLibrary;
import io.renvovex.core.model.*;
import io.renvovex.core.placement.*;
import java.io.IOException;
import java.nio.file.*;
import java.util.List;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the promo runs rest on: the library, placements, the state mapping and the HUD's counts. */
class CoreTest {
    @Test
    void libraryListsLoadsAndRefusesBadFiles(@TempDir Path dir) throws IOException {
        // The copy goes into a subfolder so that the listing has to descend and report the path
        // relative to the library root, "towers/a.json".
        Files.createDirectories(dir.resolve("towers"));
        Files.copy(Path.of("run/schematics/Pinecrest Watchtower.json"), dir.resolve("towers/a.json"));
        // The size is 2 by 1 by 1 and the one layer row is "ab", but the palette defines only the
        // key a, so the row uses a key that has no state.
        Files.writeString(dir.resolve("bad.json"), "{\"size\": [2, 1, 1], \"palette\": {\"a\": \"minecraft:air\"}, \"layers\": [[\"ab\"]]}");
        SchematicLibrary library = new SchematicLibrary(dir);
        // bad.json is listed even though it can't be loaded, so listing only finds files and
        // doesn't parse them.
        assertEquals(List.of(new SchematicLibrary.Entry("bad.json"), new SchematicLibrary.Entry("towers/a.json")), library.list());
        // A loaded cell compares equal to a freshly parsed state, so BlockState equality is by
        // value.
        assertEquals(BlockState.parse("minecraft:spruce_stairs[facing=north]"), library.load("towers/a.json").stateAt(3, 14, 0));
        assertThrows(IOException.class, () -> library.load("bad.json"));
    }

    @Test
    void stateMapperGivesNullForAirAndUnknownBlocks() {
        assertNull(StateMapper.toMc(BlockState.AIR));
        assertNull(StateMapper.toMc(BlockState.parse("minecraft:unobtainium")));
        // The id has no namespace here, yet it still maps, and its properties come through as the
        // text facing=north.
        assertEquals("facing=north", StateMapper.toMc(BlockState.parse("spruce_stairs[facing=north]")).properties());
    }

    @Test
    void hudCountsMissingAndWrongOnVisibleLevelsWithinTheDistance() throws Exception {
        Game.start();
        RenvoVexClient.load("Pinecrest Watchtower.json");
        LoadedPlacement lp = RenvoVexClient.active();
        // Moving the origin to 700, 64, 100 makes the blocks set below land on known cells of the
        // build.
        lp.placement.moveTo(new BlockPos(700, 64, 100));
        var level = Game.mc.level;
        level.setBlockAndUpdate(new net.minecraft.core.BlockPos(700, 64, 100), Blocks.DIRT.defaultBlockState());
        level.setBlockAndUpdate(new net.minecraft.core.BlockPos(701, 64, 100), StateMapper.toMc(BlockState.parse("stone_bricks")));
        // This dirt sits six levels above the origin, so it is left out while only layer 0 is
        // shown.
        level.setBlockAndUpdate(new net.minecraft.core.BlockPos(703, 70, 103), Blocks.DIRT.defaultBlockState());
        lp.layers.set(0, Layers.Mode.SINGLE);
        Vec3 at = new Vec3(700.5, 64.5, 100.5);
        // With only layer 0 shown, there are 47 missing blocks and 1 wrong block; passing 0 counts
        // more than passing 1 does.
        assertArrayEquals(new int[] {47, 1}, Hud.counts(lp, level, at, 0));
        // With distance 1, only cells near at are counted, and one of each kind remains.
        assertArrayEquals(new int[] {1, 1}, Hud.counts(lp, level, at, 1));
        lp.layers.showAll();
        // With every layer shown, 437 blocks are missing, and the second wrong block can only be
        // the dirt six levels up, the one other block that was set.
        assertArrayEquals(new int[] {437, 2}, Hud.counts(lp, level, at, 0));
    }
}
