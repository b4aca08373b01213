/*
 * Keeps the AutoBuild options and the only-held flag, copied lazily from the config the first time
 * either is read, and the placement whose run was last started. check lets a run start only with a
 * loaded build, a server that has AutoBuild, linked chests, a held block when required and a
 * non-empty plan. start then sends the run with the chests and the effective options. Status
 * counts only for the started placement, and tick shows each new status on the action bar.
 */
package io.renvovex.client.autobuild;

import io.renvovex.client.LoadedPlacement;
import io.renvovex.client.RenvoVexClient;
import io.renvovex.client.chests.ChestTracker;
import io.renvovex.core.autobuild.AutoBuildOptions;
import io.renvovex.core.model.BlockPos;
import io.renvovex.core.sync.Features;
import io.renvovex.core.sync.Message;
import io.renvovex.core.sync.SyncClient;
import io.renvovex.network.ClientSync;
import io.renvovex.network.ServerSync;
import java.util.Locale;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

/** The client's side of AutoBuild: the options, whether a run can start, and the run's status. */
public final class AutoBuildClient {
    /**
     * canStart false always comes with blocks 0; tip is the text shown to the player.
     */
    public record Readiness(boolean canStart, String tip, int blocks) {}

    private static AutoBuildOptions options;
    private static boolean onlyHeld;
    private static LoadedPlacement running;
    private static Message.AutoBuildStatus shown;

    private AutoBuildClient() {}

    /** Starts from the config's saved defaults. */
    public static AutoBuildOptions options() {
        // Both fields are filled together on the first call, which is why onlyHeld() goes through
        // here too.
        if (options == null) {
            options = RenvoVexClient.config().autoBuild;
            onlyHeld = RenvoVexClient.config().autoBuildOnlyHeld;
        }
        return options;
    }

    public static boolean onlyHeld() {
        // Called for its side effect of loading onlyHeld from the config.
        options();
        return onlyHeld;
    }

    /** A running build of that placement gets the change at once. */
    public static void setOptions(AutoBuildOptions o, boolean held, LoadedPlacement lp) {
        options = o;
        onlyHeld = held;
        // The check runs after the assignments, so a running build receives the new values;
        // otherwise they stay local until start.
        if (active(lp)) ClientSync.client().send(new Message.AutoBuildOptionsChanged(effective()));
    }

    /** As sent: the held block filled in when onlyHeld, the speed within the server's maximum. */
    public static AutoBuildOptions effective() {
        AutoBuildOptions o = options();
        Features f = features();
        // A chosen speed of 40 on a server with maxSpeed 20 goes out as 20; without server
        // features the speed goes as chosen.
        return new AutoBuildOptions(f == null ? o.speed() : Math.min(o.speed(), f.maxSpeed()), o.replace(), o.order(),
                o.ignoreAir(), o.skipMissing(), o.radius(), onlyHeld ? held() : o.only());
    }

    private static Features features() {
        SyncClient c = ClientSync.client();
        // null both without a sync client and when the server lacks the mod, which check reports
        // as a server without RenvoVex.
        return c != null && c.serverPresent() ? c.features() : null;
    }

    /** The block id in the player's hand, or "". */
    private static String held() {
        ItemStack s = Minecraft.getInstance().player.getMainHandItem();
        // The item's id is used as the only block id in effective().
        return s.isEmpty() ? "" : s.getItem().id();
    }

    public static Readiness check(LoadedPlacement lp) {
        if (lp == null) return no("Load a build first.");
        Features f = features();
        if (f == null) return no("This server has no RenvoVex, so AutoBuild can't run here.");
        if (!f.autoBuild()) return no("AutoBuild is turned off on this server.");
        // The checks run in order, and the first that fails gives the tip.
        if (ChestTracker.get().linked().isEmpty()) return no("Link a chest with the materials first.");
        if (onlyHeld() && held().isEmpty()) return no("Hold the block to place, or turn off \"Only the held block\".");
        Minecraft mc = Minecraft.getInstance();
        // Plans the run here with the effective options at the player's position, only to count
        // the blocks; zero means nothing to place.
        int n = ServerSync.plan(mc.level, lp.placement, lp.layers, effective(), mc.player.position()).size();
        return n == 0 ? no("Nothing left to place.") : new Readiness(true, "Place what is missing from your linked chests.", n);
    }

    private static Readiness no(String tip) { return new Readiness(false, tip, 0); }

    public static void start(LoadedPlacement lp) {
        SyncClient c = ClientSync.client();
        if (c == null || lp == null) return;
        // running is the placement that status() and tick() report on from now on.
        running = lp;
        c.send(new Message.AutoBuildStart(Minecraft.getInstance().player.getUUID(), lp.placement, lp.layers,
                ChestTracker.get().linked().stream().map(p -> new BlockPos(p.getX(), p.getY(), p.getZ())).toList(), effective()));
    }

    public static boolean active(LoadedPlacement lp) {
        Message.AutoBuildStatus st = status(lp);
        return st != null && !st.state().over();
    }

    /** The last status of that placement's run, or null when it has none. */
    public static Message.AutoBuildStatus status(LoadedPlacement lp) {
        SyncClient c = ClientSync.client();
        // Identity comparison: loading the same entry again makes a new LoadedPlacement, which has
        // no status.
        return lp != null && lp == running && c != null ? c.status() : null;
    }

    public static void control(LoadedPlacement lp, Message.AutoBuildAction action) {
        if (status(lp) != null) ClientSync.client().send(action);
    }

    public static String line(Message.AutoBuildStatus st) {
        // Placed 1234 of a total of 5000 with an empty note ends in ": 1,234 / 5,000 placed";
        // Locale.ROOT fixes the comma grouping.
        return String.format(Locale.ROOT, "AutoBuild %s: %,d / %,d placed%s", st.state().name().toLowerCase(Locale.ROOT),
                st.placed(), st.total(), st.note().isEmpty() ? "" : ", " + st.note());
    }

    /** From the client tick: the action bar shows the run's progress. */
    public static void tick() {
        Message.AutoBuildStatus st = status(running);
        // Reference comparison, so the action bar changes only when the client holds a new status
        // object, not on every tick.
        if (st != null && st != shown) RenvoVexClient.actionBar(line(st));
        shown = st;
    }
}
