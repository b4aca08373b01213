/*
 * Runs AutoBuild inside the integrated server. Client messages are posted onto the server thread,
 * where they start, replan or stop the single current Run. replan fills its queue through plan and
 * needsWork. Each tick drains the queue at the set speed, taking items from the linked chests, and
 * every status goes straight back to the joined SyncClient. All state is static and belongs to the
 * last joined server.
 */
package io.renvovex.network;

import io.renvovex.client.StateMapper;
import io.renvovex.core.autobuild.AutoBuildOptions;
import io.renvovex.core.placement.Layers;
import io.renvovex.core.placement.Placement;
import io.renvovex.core.sync.Features;
import io.renvovex.core.sync.Message;
import io.renvovex.core.sync.Message.AutoBuildStatus.State;
import io.renvovex.core.sync.SyncClient;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** The server's half of the sync: runs AutoBuild on server ticks. */
public final class ServerSync {
    /**
     * AutoBuild allowed, with a top speed of 20 blocks a second.
     */
    static final Features FEATURES = new Features(true, 20);
    private static IntegratedServer server;
    private static SyncClient client;
    private static Run run;

    /**
     * The one active build: its start message, current options, remaining queue, counters and
     * fractional placing budget.
     */
    private static final class Run {
        final Message.AutoBuildStart start;
        AutoBuildOptions options;
        Deque<BlockPos> plan;
        int placed, skipped, total;
        double budget;

        Run(Message.AutoBuildStart start) { this.start = start; }
    }

    private ServerSync() {}

    static SyncClient join(IntegratedServer s) {
        server = s;
        run = null;
        // Passing each message through execute makes receive run on the server thread between
        // ticks, not on the client's.
        client = new SyncClient(FEATURES, m -> s.execute(() -> receive(m)));
        return client;
    }

    private static void receive(Message m) {
        if (m instanceof Message.AutoBuildStart start) {
            // A new start replaces any running build without a final status for the old one.
            run = new Run(start);
            replan(start.options());
        } else if (m instanceof Message.AutoBuildOptionsChanged c && run != null) {
            replan(c.options());
        } else if (m == Message.AutoBuildAction.STOP && run != null) {
            finish(State.STOPPED, "stopped");
        }
    }

    private static void replan(AutoBuildOptions o) {
        ServerPlayer p = server.getPlayerList().getPlayer(run.start.player());
        run.options = o;
        run.plan = new ArrayDeque<>(plan(p.level(), run.start.placement(), run.start.layers(), o, p.position()));
        // Blocks already placed stay counted, so progress survives an options change: 10 placed
        // plus a fresh plan of 39 gives a total of 49.
        run.total = run.placed + run.plan.size();
        report(State.RUNNING, "");
    }

    /** On each server tick: place up to the speed's share of the plan. */
    public static void tick(IntegratedServer s) {
        if (run == null || s != server) return;
        ServerPlayer p = s.getPlayerList().getPlayer(run.start.player());
        if (p == null) { finish(State.STOPPED, "the player left"); return; }
        Level level = p.level();
        // At twenty ticks a second, speed 5 adds 0.25 a tick, so one block goes down every fourth
        // tick; leftover fractions carry over.
        run.budget += run.options.speed() / 20.0;
        while (run.budget >= 1 && !run.plan.isEmpty()) {
            BlockPos pos = run.plan.poll();
            var want = run.start.placement().stateAt(pos.getX(), pos.getY(), pos.getZ());
            // Positions that no longer need work, like skipped ones below, cost nothing from the
            // budget.
            if (!needsWork(level.getBlockState(pos), want, run.options)) continue; // done meanwhile
            BlockState state = want.isAir() ? Blocks.AIR.defaultBlockState() : StateMapper.toMc(want);
            // Wanted air needs no item; the spot is simply set to air.
            if (!want.isAir() && !take(level, run.start.chests(), state.getBlock().asItem())) {
                if (run.options.skipMissing()) { run.skipped++; continue; }
                finish(State.STOPPED, "no " + want.id() + " in the linked chests");
                return;
            }
            level.setBlockAndUpdate(pos, state);
            run.placed++;
            run.budget--;
        }
        // The run ends as DONE once the queue is empty, even when items were skipped.
        if (run.plan.isEmpty()) finish(State.DONE, run.skipped > 0 ? run.skipped + " skipped, items missing" : "");
        else report(State.RUNNING, run.skipped > 0 ? run.skipped + " skipped" : "");
    }

    private static void report(State state, String note) {
        client.receive(new Message.AutoBuildStatus(state, run.placed, run.total, note));
    }

    private static void finish(State state, String note) {
        report(state, note);
        run = null;
    }

    /** The one rule for whether a position needs work, for check()'s count and the run alike. */
    public static boolean needsWork(BlockState have, io.renvovex.core.model.BlockState want, AutoBuildOptions o) {
        // When only is set, every other id is left alone, air included.
        if (!o.only().isEmpty() && !o.only().equals(want.id())) return false;
        // Wanted air needs work only when something stands there and ignoreAir is off.
        if (want.isAir()) return !o.ignoreAir() && !have.isAir();
        BlockState state = StateMapper.toMc(want);
        // A state with no mapping counts as done. Otherwise an empty spot is always filled, while
        // a different block is replaced only under SOLID.
        return state != null && !state.equals(have) && (have.isAir() || o.replace() == AutoBuildOptions.Replace.SOLID);
    }

    /** What needs work on the visible levels within the radius of {@code at}, in the chosen order. */
    public static List<BlockPos> plan(Level level, Placement pl, Layers layers, AutoBuildOptions o, Vec3 at) {
        List<BlockPos> out = new ArrayList<>();
        for (var q : layers.positions(pl.worldBox())) {
            BlockPos p = new BlockPos(q.x(), q.y(), q.z());
            // Distance runs from the block's centre. From (406.5, 64.5, 106.5) with radius 1,
            // (406, 64, 105) is exactly 1 away and kept, while (405, 64, 105) is about 1.41 away
            // and dropped.
            if (o.radius() > 0 && Vec3.atCenterOf(p).distanceTo(at) > o.radius()) continue;
            if (needsWork(level.getBlockState(p), pl.stateAt(q.x(), q.y(), q.z()), o)) out.add(p);
        }
        // The sort is stable, so equally near positions keep their bottom-up order.
        if (o.order() == AutoBuildOptions.Order.NEAREST) out.sort(Comparator.comparingDouble(p -> Vec3.atCenterOf(p).distanceTo(at)));
        return out;
    }

    /** Takes one of that item from the first linked chest that has it. */
    private static boolean take(Level level, List<io.renvovex.core.model.BlockPos> chests, Item item) {
        // Chests are tried in list order, and positions holding no chest are passed over. One item
        // is taken, from the first matching slot.
        for (var c : chests)
            if (level.getBlockEntity(new BlockPos(c.x(), c.y(), c.z())) instanceof ChestBlockEntity chest)
                for (int i = 0; i < chest.getContainerSize(); i++) {
                    ItemStack s = chest.getItem(i);
                    if (!s.isEmpty() && s.getItem().equals(item)) { s.shrink(1); return true; }
                }
        return false;
    }
}
