/*
 * Drives AutoBuild end to end in a test game. build sets up the loaded watchtower, a chest of
 * stone bricks and the default options. Two tests then press AutoBuildScreen's buttons or call
 * AutoBuildClient and tick the game, and the others call ServerSync.needsWork and plan directly
 * with known options and positions. Each test uses its own x, keeping placements and chests apart.
 */
package io.renvovex;

import static io.renvovex.core.autobuild.AutoBuildOptions.Order.*;
import static io.renvovex.core.autobuild.AutoBuildOptions.Replace.*;
import static io.renvovex.core.sync.Message.AutoBuildStatus.State.*;
import static org.junit.jupiter.api.Assertions.*;

import io.renvovex.client.*;
import io.renvovex.client.autobuild.AutoBuildClient;
import io.renvovex.client.chests.ChestTracker;
import io.renvovex.client.screen.AutoBuildScreen;
import io.renvovex.core.autobuild.AutoBuildOptions;
import io.renvovex.core.model.BlockState;
import io.renvovex.core.placement.Layers;
import io.renvovex.core.sync.Message;
import io.renvovex.network.ServerSync;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The AutoBuild options screen and run, through AutoBuildScreen's own buttons, then the rules they rest on. */
class AutoBuildTest {
    static final AutoBuildOptions KEEP = AutoBuildOptions.DEFAULTS;

    /** The watchtower at (x, 64, 100); a chest of stone bricks at (x, 64, 90), linked if {@code linked}. */
    static LoadedPlacement build(int x, boolean linked) throws Exception {
        Game.start();
        RenvoVexClient.load("Pinecrest Watchtower.json");
        LoadedPlacement lp = RenvoVexClient.active();
        lp.placement.moveTo(new io.renvovex.core.model.BlockPos(x, 64, 100));
        // Clears links left by earlier tests, so only this chest can count.
        ChestTracker.get().linked().clear();
        Game.mc.level.setBlockAndUpdate(new BlockPos(x, 64, 90), Blocks.CHEST.defaultBlockState());
        chest(x).setItem(0, new ItemStack(new Item("minecraft:stone_bricks"), 64));
        if (linked) ChestTracker.get().toggle(Game.mc.level, new BlockPos(x, 64, 90));
        // Every test starts from the default options.
        AutoBuildClient.setOptions(KEEP, false, lp);
        return lp;
    }

    static ChestBlockEntity chest(int x) { return (ChestBlockEntity) Game.mc.level.getBlockEntity(new BlockPos(x, 64, 90)); }

    static AutoBuildOptions opts(int speed, AutoBuildOptions.Replace r, AutoBuildOptions.Order o, boolean a, boolean s, int radius, String only) {
        return new AutoBuildOptions(speed, r, o, a, s, radius, only);
    }

    @Test
    void optionsScreenAppliesRevertsAndSaves() throws Exception {
        LoadedPlacement lp = build(200, false);
        Game.mc.gui.setScreen(new AutoBuildScreen(null, lp));
        Game.ticks(1);
        // No chest is linked, so Start is disabled and its tooltip says why.
        assertFalse(Game.button("Start").active);
        assertEquals("Link a chest with the materials first.", Game.button("Start").getTooltip().message().getString());
        assertEquals(6, Game.mc.gui.screen.children().size());
        // More options adds four widgets, taking the screen from 6 to 10 children.
        Game.button("More options...").onPress();
        assertEquals(10, Game.mc.gui.screen.children().size());
        // Speed steps from 5 to 10 and order from bottom up to nearest, and the options reflect
        // this at once.
        Game.button("5 blocks/s").onPress();
        Game.button("Bottom up").onPress();
        assertEquals(opts(10, NONE, NEAREST, false, true, 0, ""), AutoBuildClient.options());
        // Cancel restores the options held before the screen opened.
        Game.button("Cancel").onPress();
        assertEquals(KEEP, AutoBuildClient.options());
        Game.mc.gui.setScreen(new AutoBuildScreen(null, lp));
        Game.button("More options...").onPress();
        Game.button("5 blocks/s").onPress();
        Game.button("Save as default").onPress();
        assertTrue(Files.readString(Game.dir.resolve("config/renvovex.json")).contains("\"speed\": 10"));
    }

    @Test
    void runPlacesFromTheLinkedChestUntilStopped() throws Exception {
        LoadedPlacement lp = build(300, true);
        Game.mc.gui.setScreen(new AutoBuildScreen(null, lp));
        Game.ticks(1);
        Game.button("Start").onPress();
        // At 5 blocks a second each tick adds 0.25 to the budget, so about 40 ticks place 10 stone
        // bricks, leaving 54 of 64.
        Game.ticks(41); // 5 blocks a second
        assertEquals(54, chest(300).getItem(0).getCount());
        assertEquals(StateMapper.toMc(lp.placement.stateAt(300, 64, 100)), Game.mc.level.getBlockState(new BlockPos(300, 64, 100)));
        Game.mc.gui.setScreen(new AutoBuildScreen(null, lp));
        Game.ticks(1);
        assertTrue(Game.button("Done").active);
        AutoBuildClient.control(lp, Message.AutoBuildAction.STOP);
        // The stop passes through the server's task queue before a status comes back, hence the
        // extra ticks.
        Game.ticks(2);
        assertEquals(STOPPED, AutoBuildClient.status(lp).state());
    }

    @Test
    void oneRuleDecidesWhatNeedsWork() {
        var grass = Blocks.GRASS_BLOCK.defaultBlockState();
        var air = Blocks.AIR.defaultBlockState();
        BlockState planks = BlockState.parse("spruce_planks");
        AutoBuildOptions solid = opts(5, SOLID, BOTTOM_UP, false, true, 0, "");
        // Air where planks belong needs work under any options; grass there needs it only under
        // SOLID.
        assertTrue(ServerSync.needsWork(air, planks, KEEP));
        assertFalse(ServerSync.needsWork(grass, planks, KEEP));
        assertTrue(ServerSync.needsWork(grass, planks, solid));
        // Wanted air over grass needs clearing unless ignoreAir is set.
        assertTrue(ServerSync.needsWork(grass, BlockState.AIR, KEEP));
        assertFalse(ServerSync.needsWork(grass, BlockState.AIR, opts(5, NONE, BOTTOM_UP, true, true, 0, "")));
        // A filter for glass leaves planks alone.
        assertFalse(ServerSync.needsWork(air, planks, opts(5, NONE, BOTTOM_UP, false, true, 0, "minecraft:glass")));
    }

    @Test
    void planKeepsToVisibleLevelsRadiusAndOrderAndTheServersSpeed() throws Exception {
        LoadedPlacement lp = build(400, true);
        Layers bottom = new Layers();
        bottom.set(0, Layers.Mode.SINGLE);
        Vec3 at = new Vec3(406.5, 64.5, 106.5);
        List<BlockPos> plan = ServerSync.plan(Game.mc.level, lp.placement, bottom, KEEP, at);
        // Only the 49 positions on the bottom level remain, starting at the origin, since
        // bottom-up order runs x fastest, then z.
        assertEquals(49, plan.size());
        assertTrue(plan.stream().allMatch(p -> p.getY() == 64));
        assertEquals(new BlockPos(400, 64, 100), plan.get(0));
        // Radius 1 around a block centre keeps that block and two neighbours exactly 1 away; the
        // tie keeps bottom-up order, z 105 before z 106.
        assertEquals(List.of(new BlockPos(406, 64, 106), new BlockPos(406, 64, 105), new BlockPos(405, 64, 106)),
                ServerSync.plan(Game.mc.level, lp.placement, bottom, opts(5, NONE, NEAREST, false, true, 1, ""), at));
        AutoBuildClient.setOptions(opts(5, NONE, BOTTOM_UP, false, true, 0, "minecraft:dirt"), false, lp);
        // With only dirt allowed, the plan comes up empty.
        assertEquals("Nothing left to place.", AutoBuildClient.check(lp).tip());
        AutoBuildClient.setOptions(opts(40, NONE, BOTTOM_UP, false, true, 0, ""), false, lp);
        // The requested 40 is capped at the server's top speed of 20.
        assertEquals(20, AutoBuildClient.effective().speed());
    }

    @Test
    void missingItemSkipsOrStops() throws Exception {
        // The same build twice at different x: once stopping on a missing item, once skipping it.
        for (boolean skip : new boolean[] {false, true}) {
            LoadedPlacement lp = build(skip ? 600 : 500, true);
            AutoBuildClient.setOptions(opts(20, NONE, BOTTOM_UP, false, skip, 0, ""), false, lp);
            AutoBuildClient.start(lp);
            // At 20 a second each tick adds 1 to the budget, and skipped positions cost nothing,
            // so 60 ticks let the skipping run reach the end.
            Game.ticks(60);
            var st = AutoBuildClient.status(lp);
            assertEquals(skip ? DONE : STOPPED, st.state());
            assertEquals(skip ? "390 skipped, items missing" : "no minecraft:spruce_log in the linked chests", st.note());
            // Either way 49 blocks go down; the skipping run passes over the other 390 instead of
            // stopping.
            assertEquals(49, st.placed());
        }
    }
}
