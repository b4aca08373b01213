package io.renvovex.client.screen;

import io.renvovex.core.autobuild.AutoBuildOptions;
import io.renvovex.core.autobuild.AutoBuildOptions.Order;
import io.renvovex.core.autobuild.AutoBuildOptions.Replace;
import io.renvovex.core.sync.Features;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** AutoBuild's options as rows, each a button that steps through its values and reports the change at once. */
public final class AutoBuildRows {
    public record Row(String name, String description, boolean main, AbstractWidget control) {}

    private static final int[] SPEEDS = {1, 2, 5, 10, 20, 40}, RADII = {0, 8, 16, 32};

    private AutoBuildRows() {}

    /** {@code features} null: no server half, so the speed isn't capped. */
    public static List<Row> rows(AutoBuildOptions options, boolean onlyHeld, Features features,
                                 BiConsumer<AutoBuildOptions, Boolean> onChange) {
        var cur = new Object() { AutoBuildOptions o = options; boolean held = onlyHeld; };
        int max = features == null ? Integer.MAX_VALUE : features.maxSpeed();
        List<Row> rows = new ArrayList<>();
        Runnable changed = () -> onChange.accept(cur.o, cur.held);
        add(rows, changed, "Speed", "Blocks placed each second" + (features == null ? "." : ", at most " + max + " on this server."), true,
                () -> cur.o.speed() + " blocks/s", () -> cur.o = with(cur.o, Ui.next(SPEEDS, cur.o.speed(), max), cur.o.replace(),
                        cur.o.order(), cur.o.ignoreAir(), cur.o.skipMissing(), cur.o.radius()));
        add(rows, changed, "Blocks in the way", "Leave blocks that stand where the build wants another, or replace them.", true,
                () -> cur.o.replace() == Replace.SOLID ? "Replace them" : "Leave them", () -> cur.o = with(cur.o, cur.o.speed(),
                        cur.o.replace() == Replace.SOLID ? Replace.NONE : Replace.SOLID, cur.o.order(), cur.o.ignoreAir(), cur.o.skipMissing(), cur.o.radius()));
        add(rows, changed, "Order", "Build from the bottom up, or what is nearest to you first.", true,
                () -> cur.o.order() == Order.BOTTOM_UP ? "Bottom up" : "Nearest first", () -> cur.o = with(cur.o, cur.o.speed(), cur.o.replace(),
                        cur.o.order() == Order.BOTTOM_UP ? Order.NEAREST : Order.BOTTOM_UP, cur.o.ignoreAir(), cur.o.skipMissing(), cur.o.radius()));
        add(rows, changed, "Ignore air", "Leave blocks alone where the build wants air.", false,
                () -> cur.o.ignoreAir() ? "On" : "Off", () -> cur.o = with(cur.o, cur.o.speed(), cur.o.replace(), cur.o.order(),
                        !cur.o.ignoreAir(), cur.o.skipMissing(), cur.o.radius()));
        add(rows, changed, "Skip missing items", "When the chests run out of a block, skip it, or stop the run.", false,
                () -> cur.o.skipMissing() ? "Skip" : "Stop", () -> cur.o = with(cur.o, cur.o.speed(), cur.o.replace(), cur.o.order(),
                        cur.o.ignoreAir(), !cur.o.skipMissing(), cur.o.radius()));
        add(rows, changed, "Radius", "Only build within this many blocks of you.", false,
                () -> cur.o.radius() == 0 ? "Whole build" : cur.o.radius() + " blocks", () -> cur.o = with(cur.o, cur.o.speed(),
                        cur.o.replace(), cur.o.order(), cur.o.ignoreAir(), cur.o.skipMissing(), Ui.next(RADII, cur.o.radius(), Integer.MAX_VALUE)));
        add(rows, changed, "Only the held block", "Place only the kind of block in your hand.", false,
                () -> cur.held ? "On" : "Off", () -> cur.held = !cur.held);
        return rows;
    }

    private static void add(List<Row> rows, Runnable changed, String name, String description, boolean main,
                            Supplier<String> label, Runnable step) {
        rows.add(new Row(name, description, main, Ui.button(label.get(), null, 0, 0, 100, b -> {
            step.run();
            b.setMessage(Component.literal(label.get()));
            changed.run();
        })));
    }

    private static AutoBuildOptions with(AutoBuildOptions o, int speed, Replace replace, Order order, boolean ignoreAir,
                                         boolean skipMissing, int radius) {
        return new AutoBuildOptions(speed, replace, order, ignoreAir, skipMissing, radius, o.only());
    }
}
