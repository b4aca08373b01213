/*
 * Builds the option rows for the AutoBuild screen. The given options are copied into one mutable
 * local object. Each row's button changes one field, relabels itself from it, and passes a new
 * AutoBuildOptions built from all fields, plus the held flag, to onChange. The only-block is
 * carried over unchanged from the given options, and speeds step through a fixed list capped by
 * the server's maximum.
 */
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

/** AutoBuild's options as rows, each a button stepping through its values, reporting each change at once. */
public final class AutoBuildRows {
    /**
     * main is true for the first three rows, Speed, Blocks in the way and Order, and false for the
     * rest.
     */
    public record Row(String name, String description, boolean main, AbstractWidget control) {}

    /**
     * A radius of 0 is shown as the whole build.
     */
    private static final int[] SPEEDS = {1, 2, 5, 10, 20, 40}, RADII = {0, 8, 16, 32};

    private AutoBuildRows() {}

    /** {@code features} null: no server half, so the speed isn't capped. */
    public static List<Row> rows(AutoBuildOptions options, boolean onlyHeld, Features features,
                                 BiConsumer<AutoBuildOptions, Boolean> onChange) {
        // An anonymous object lets the lambdas below change these values, which captured local
        // variables can't be.
        var c = new Object() {
            int speed = options.speed(), radius = options.radius();
            boolean solid = options.replace() == Replace.SOLID, nearest = options.order() == Order.NEAREST,
                    noAir = options.ignoreAir(), skip = options.skipMissing(), held = onlyHeld;
        };
        // Without features the cap is Integer.MAX_VALUE, so every listed speed can be chosen.
        int max = features == null ? Integer.MAX_VALUE : features.maxSpeed();
        List<Row> rows = new ArrayList<>();
        // Rebuilds the whole options object from the current fields on every change; "Leave them"
        // maps to Replace.NONE and "Bottom up" to Order.BOTTOM_UP.
        Runnable changed = () -> onChange.accept(new AutoBuildOptions(c.speed, c.solid ? Replace.SOLID : Replace.NONE,
                c.nearest ? Order.NEAREST : Order.BOTTOM_UP, c.noAir, c.skip, c.radius, options.only()), c.held);
        add(rows, changed, "Speed", "Blocks placed each second" + (features == null ? "." : ", at most " + max + " here."), true,
                () -> c.speed + " blocks/s", () -> c.speed = Ui.next(SPEEDS, c.speed, max));
        add(rows, changed, "Blocks in the way", "Leave blocks where the build wants another, or replace them.", true,
                () -> c.solid ? "Replace them" : "Leave them", () -> c.solid = !c.solid);
        add(rows, changed, "Order", "Build from the bottom up, or what is nearest to you first.", true,
                () -> c.nearest ? "Nearest first" : "Bottom up", () -> c.nearest = !c.nearest);
        add(rows, changed, "Ignore air", "Leave blocks alone where the build wants air.", false,
                () -> c.noAir ? "On" : "Off", () -> c.noAir = !c.noAir);
        add(rows, changed, "Skip missing items", "When the chests run out of a block, skip it, or stop the run.", false,
                () -> c.skip ? "Skip" : "Stop", () -> c.skip = !c.skip);
        add(rows, changed, "Radius", "Only build within this many blocks of you.", false,
                () -> c.radius == 0 ? "Whole build" : c.radius + " blocks", () -> c.radius = Ui.next(RADII, c.radius, Integer.MAX_VALUE));
        add(rows, changed, "Only the held block", "Place only the kind of block in your hand.", false,
                () -> c.held ? "On" : "Off", () -> c.held = !c.held);
        return rows;
    }

    private static void add(List<Row> rows, Runnable changed, String name, String description, boolean main,
                            Supplier<String> label, Runnable step) {
        // The button's first text comes from label at creation; it is placed at 0, 0 with width
        // 100.
        rows.add(new Row(name, description, main, Ui.button(label.get(), null, 0, 0, 100, b -> {
            // The order matters: the step changes the value, the label is read afterwards to show
            // it, and only then is onChange told.
            step.run();
            b.setMessage(Component.literal(label.get()));
            changed.run();
        })));
    }
}
