/*
 * Works out the build's materials table once, when the screen is built. Needed counts come from
 * the structure's state counts. Missing counts come from comparing the world with the wanted state
 * at every position of the box. Rows are sorted by missing, descending, and drawn each frame.
 */
package io.renvovex.client.screen;

import io.renvovex.client.LoadedPlacement;
import io.renvovex.client.StateMapper;
import io.renvovex.core.model.BlockPos;
import io.renvovex.core.model.BlockState;
import io.renvovex.core.placement.Layers;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

/** The build's materials: per block, how many it needs and how many are still missing, most missing first. */
public final class ResourceScreen extends Ui.Page {
    private final List<String> lines = new ArrayList<>();

    public ResourceScreen(Screen parent, LoadedPlacement lp) {
        super("Materials" + (lp == null ? "" : ": " + lp.shortName()), parent);
        if (lp == null) {
            lines.add("No build loaded.");
            return;
        }
        // Keyed by block id, so states of one block with different properties add up in one row.
        Map<String, long[]> counts = new LinkedHashMap<>(); // id -> {needed, missing}
        lp.placement.structure().stateCounts().forEach((s, n) -> counts.computeIfAbsent(s.id(), k -> new long[2])[0] += n);
        var level = Minecraft.getInstance().level;
        // Uses a new Layers instead of lp.layers, so the build's own layer choice doesn't limit
        // the count.
        for (BlockPos q : new Layers().positions(lp.placement.worldBox())) {
            BlockState want = lp.placement.stateAt(q.x(), q.y(), q.z());
            var state = StateMapper.toMc(want);
            // Missing here also counts wrong blocks: any position with a known non-air wanted
            // state that differs from the world. Air and unknown ids are skipped.
            if (state != null && !state.equals(level.getBlockState(new net.minecraft.core.BlockPos(q.x(), q.y(), q.z()))))
                counts.get(want.id())[1]++;
        }
        lines.add(String.format(Locale.ROOT, "%-28s %7s %7s", "Block", "Needed", "Missing"));
        // Sorted streams keep the first-seen order for ties, so rows with equal missing counts
        // keep their order.
        counts.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue()[1], a.getValue()[1]))
                .forEach(e -> lines.add(String.format(Locale.ROOT, "%-28s %,7d %,7d",
                        e.getKey().replace("minecraft:", ""), e.getValue()[0], e.getValue()[1])));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        lines(g, lines, py + 24, Ui.WHITE);
    }
}
