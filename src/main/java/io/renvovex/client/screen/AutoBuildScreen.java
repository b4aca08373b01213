/*
 * Edits the AutoBuild options for one loaded placement, then starts the run or follows it. The
 * constructor saves the current options so that Cancel can put them back, since each row control
 * applies its change at once through the setOptions callback. init builds the option rows, sizes a
 * centred panel from the description's line count and the row count, and places the controls at
 * the right edge; extractRenderState later draws the labels using the same rowsY and ROW spacing.
 * Every tick calls update, which refreshes the Start button and the status line from
 * AutoBuildClient.
 */
package io.renvovex.client.screen;

import io.renvovex.client.RenvoVexClient;
import io.renvovex.client.LoadedPlacement;
import io.renvovex.client.autobuild.AutoBuildClient;
import io.renvovex.core.autobuild.AutoBuildOptions;
import io.renvovex.core.sync.Features;
import io.renvovex.core.sync.Message;
import io.renvovex.core.sync.SyncClient;
import io.renvovex.network.ClientSync;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * AutoBuild: one place for the run's options. Shown rows are the plain ones; "More options..." adds the rest,
 * and advanced mode shows them all. Start is grey until the run can start; Cancel reverts every change.
 */
public final class AutoBuildScreen extends Screen {
    /**
     * ROW is the vertical pitch of each option row, and CONTROL_W caps the control width. For
     * example, with pw 300 the half width is (300-16)/2=142, so controls are 130 wide.
     */
    private static final int ROW = 24, CONTROL_W = 130;
    /** The plain options, always shown. The others stay tucked away behind "more options". */
    private static final List<String> MAIN = List.of("Speed", "Blocks in the way", "Order");

    private final Screen parent;
    private final LoadedPlacement placement;
    /**
     * Snapshot taken at construction; only the Cancel button restores it.
     */
    private final AutoBuildOptions before;
    private final boolean beforeHeld;
    /**
     * Whether the non-main rows are shown. init never resets it, so it survives rebuildWidgets.
     */
    private boolean all;

    private int px, py, pw, ph, rowsY;
    private final List<AutoBuildRows.Row> shown = new ArrayList<>();
    private Button start;
    /**
     * Text of the tooltip last set on Start. It is reset to null in init so that the newly built
     * button gets a tooltip.
     */
    private String tipFor;
    private String readyLine = "";
    private int readyColor = Ui.GREY;

    public AutoBuildScreen(Screen parent, LoadedPlacement placement) {
        super(Component.literal("AutoBuild"));
        this.parent = parent;
        this.placement = placement;
        this.before = AutoBuildClient.options();
        this.beforeHeld = AutoBuildClient.onlyHeld();
    }

    /** The connected server's features, or null when no sync server is present. */
    private static Features features() {
        SyncClient s = ClientSync.client();
        // A null result is passed on to AutoBuildRows.rows as the features.
        return s != null && s.serverPresent() ? s.features() : null;
    }

    private String describe() {
        return "The server places what is missing, taking each item from your linked chests.";
    }

    @Override
    protected void init() {
        boolean advanced = RenvoVexClient.config().advanced;
        // Advanced mode shows everything, with no folding.
        if (advanced) all = true;
        shown.clear();
        // Rows start from the live options, not the snapshot, and every change is applied to the
        // placement immediately.
        List<AutoBuildRows.Row> rows = AutoBuildRows.rows(AutoBuildClient.options(), AutoBuildClient.onlyHeld(),
                features(), (o, held) -> AutoBuildClient.setOptions(o, held, placement));
        // The plain options first and always; the rest only once everything is asked for.
        for (String name : MAIN)
            for (AutoBuildRows.Row r : rows)
                if (r.name().equals(name)) shown.add(r);
        // Non-main rows are appended in the order rows returns them. A row marked main whose name
        // is not in MAIN is never shown.
        if (all)
            for (AutoBuildRows.Row r : rows)
                if (!r.main()) shown.add(r);
        // Advanced mode gets a wider panel.
        pw = Math.min(width - 12, advanced ? 320 : 300);
        int descLines = font.split(Component.literal(describe()), pw - 16).size();
        ph = 8 + 12 + descLines * 10 + 4 + 12 + 6 + shown.size() * ROW + 4 + 20 + 8;
        px = (width - pw) / 2;
        // Clamped so that a panel taller than the screen starts near the top instead of above it.
        py = Math.max(2, (height - ph) / 2);
        // Must match the header part of ph, or the rows would overlap the buttons or the status
        // line.
        rowsY = py + 8 + 12 + descLines * 10 + 4 + 12 + 6;

        int cw = Math.min(CONTROL_W, (pw - 16) / 2);
        for (int i = 0; i < shown.size(); i++) {
            AutoBuildRows.Row r = shown.get(i);
            AbstractWidget w = r.control();
            w.setX(px + pw - 8 - cw);
            // The offset of 2 roughly centres a 20-high control in its 24-high row; the label is
            // drawn at ry+8.
            w.setY(rowsY + i * ROW + 2);
            w.setWidth(cw);
            // Hover explains each option.
            w.setTooltip(Tooltip.create(Component.literal(r.description())));
            addRenderableWidget(w);
        }

        // The button row sits 20 high with 8 of padding beneath it.
        int by = py + ph - 28;
        // Three buttons share the inner width minus two 4-wide gaps, and Start takes what is left
        // over. For example, with pw 300: bw=92 and Start=284-192=92.
        int bw = (pw - 16 - 8) / 3;
        int x = px + 8;
        if (all) {
            addRenderableWidget(Ui.button("Save as default", "These become the defaults in Settings, for every build from now on.", x, by, bw,
                    b -> {
                        RenvoVexClient.config().setAutoBuildDefaults(AutoBuildClient.options(), AutoBuildClient.onlyHeld());
                        RenvoVexClient.configChanged();
                        RenvoVexClient.actionBar("AutoBuild defaults saved");
                    }));
        } else {
            addRenderableWidget(Ui.button("More options...", "Ignore air, skip missing items, a radius around you, only one kind of block.", x, by, bw, b -> {
                all = true;
                // rebuildWidgets reruns init, which now appends the extra rows and swaps this
                // button for "Save as default".
                rebuildWidgets();
            }));
        }
        addRenderableWidget(Ui.button("Cancel", "Close, with the options as they were.", x + bw + 4, by, bw, b -> {
            // Undoes the changes that the row callbacks already applied.
            AutoBuildClient.setOptions(before, beforeHeld, placement);
            onClose();
        }));
        start = addRenderableWidget(Ui.button("Start", null, x + 2 * (bw + 4), by, pw - 16 - 2 * (bw + 4), b -> {
            // While a run is active the button reads "Done" and only closes the screen.
            if (!AutoBuildClient.active(placement)) AutoBuildClient.start(placement);
            onClose();
        }));
        tipFor = null;
        update();
    }

    /** Re-check readiness and refresh the Start label and the status line. */
    private void update() {
        // Guards calls made before init has created the button.
        if (start == null) return;
        Message.AutoBuildStatus st = AutoBuildClient.status(placement);
        // Any status whose state is not over counts as a running build.
        boolean running = st != null && !st.state().over();
        int w = pw - 16;
        if (running) {
            start.setMessage(Component.literal("Done"));
            start.active = true;
            readyLine = Ui.fit(font, AutoBuildClient.line(st) + " \u00b7 changes apply at once", w);
            readyColor = 0xFFFFE066;
            return;
        }
        start.setMessage(Component.literal("Start"));
        AutoBuildClient.Readiness r = AutoBuildClient.check(placement);
        start.active = r.canStart();
        // The tooltip is recreated only when the readiness tip text changes, not on every tick.
        if (!r.tip().equals(tipFor)) {
            tipFor = r.tip();
            start.setTooltip(Tooltip.create(Component.literal(r.tip())));
        }
        readyLine = Ui.fit(font, r.canStart()
                ? String.format(Locale.ROOT, "Ready: %,d %s, %s", r.blocks(),
                      r.blocks() == 1 ? "block" : "blocks", AutoBuildClient.effective().describe())
                : r.tip(), w);
        readyColor = r.canStart() ? Ui.GOOD : Ui.GREY;
    }

    @Override
    public void tick() {
        super.tick();
        update();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        g.fill(px, py, px + pw, py + ph, 0xFF16181D);
        Ui.panel(g, px, py, pw, ph);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        int x = px + 8, w = pw - 16, y = py + 8;
        String name = placement == null ? "no schematic" : placement.shortName();
        Ui.shadowed(g, font, Ui.fit(font, "AutoBuild: " + name, w), x, y, Ui.WHITE);
        y += 12;
        y += Ui.wrapped(g, font, Component.literal(describe()), x, y, w, Ui.GREY, 4) + 4;
        Ui.text(g, font, readyLine, x, y, readyColor);
        // Row labels, left of their controls.
        for (int i = 0; i < shown.size(); i++) {
            int ry = rowsY + i * ROW;
            // The label width mirrors the control width cw from init, with w equal to pw-16, so
            // labels stop 8 short of their controls.
            Ui.text(g, font, Ui.fit(font, shown.get(i).name(), w - Math.min(CONTROL_W, w / 2) - 8), x, ry + 8, Ui.WHITE);
        }
    }

    @Override
    public void onClose() {
        // Returns to the calling screen. Closing this way, other than through Cancel, keeps the
        // edited options.
        minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }
}
