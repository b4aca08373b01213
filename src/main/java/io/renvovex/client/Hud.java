/*
 * Draws the HUD text each frame from the shared client state: the config, the active build and the
 * selection. For the active build it compares the placement's wanted states with the world to
 * count missing and wrong blocks. It then stacks coloured text lines in the chosen corner over a
 * translucent backdrop. Nothing is drawn when there is neither a build nor a complete selection.
 */
package io.renvovex.client;

import io.renvovex.core.hud.Palette;
import io.renvovex.core.model.BlockPos;
import io.renvovex.core.placement.Layers;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** The HUD: the build's name, its layer mode, what is missing and wrong, the selection's size. */
public final class Hud {
    private Hud() {}

    /** {missing, wrong} over the visible levels within {@code distance} of {@code at} (0: no limit). */
    public static int[] counts(LoadedPlacement lp, Level level, Vec3 at, int distance) {
        int[] n = new int[2];
        // Only positions in the visible layers are counted, so Missing and Wrong follow the layer
        // mode.
        for (BlockPos q : lp.layers.positions(lp.placement.worldBox())) {
            var p = new net.minecraft.core.BlockPos(q.x(), q.y(), q.z());
            // Distance is measured to the block's centre; with distance 48, a block whose centre
            // is 48.5 away is skipped.
            if (distance > 0 && Vec3.atCenterOf(p).distanceTo(at) > distance) continue;
            BlockState want = StateMapper.toMc(lp.placement.stateAt(q.x(), q.y(), q.z())), have = level.getBlockState(p);
            // Air in the world is missing only where the build wants a known non-air block, since
            // toMc gives null for air and unknown ids. Any other block that differs from the
            // wanted state, including one where air is wanted, is wrong.
            if (have.isAir()) { if (want != null) n[0]++; }
            else if (!have.equals(want)) n[1]++;
        }
        return n;
    }

    /** Draws in the given corner: 0 top left, 1 top right, 2 bottom right, 3 bottom left. */
    public static void render(GuiGraphicsExtractor g, int corner) {
        Minecraft mc = Minecraft.getInstance();
        Config c = RenvoVexClient.config();
        LoadedPlacement lp = RenvoVexClient.active();
        // The displayed text is the key, so two identical lines would collapse into one.
        Map<String, Integer> lines = new LinkedHashMap<>(); // text -> colour
        if (lp != null) {
            int[] n = counts(lp, mc.level, mc.player.position(), c.ghostDistance);
            lines.put(lp.shortName(), c.color(Palette.Entry.GHOST));
            lines.put(lp.layers.mode() == Layers.Mode.ALL ? "Layers: all"
                    : "Layer " + (lp.layers.level() + 1) + " of " + lp.placement.worldBox().sizeY(), 0xFFFFFFFF);
            lines.put("Missing: " + n[0], c.color(Palette.Entry.MISSING));
            lines.put("Wrong: " + n[1], c.color(Palette.Entry.WRONG));
        }
        String sel = RenvoVexClient.selection().size();
        if (sel != null) lines.put("Selection: " + sel, c.color(Palette.Entry.SELECTION));
        if (lines.isEmpty()) return;
        // The early return above keeps the stream non-empty, so getAsInt always has a width.
        int w = lines.keySet().stream().mapToInt(mc.font::width).max().getAsInt();
        int h = lines.size() * 10;
        // Corners 1 and 2 align right and 2 and 3 align bottom, 6 px from the edges; a width of 80
        // on a GUI 320 wide gives x = 234.
        int x = corner == 1 || corner == 2 ? g.guiWidth() - w - 6 : 6, y = corner >= 2 ? g.guiHeight() - h - 6 : 6;
        g.fill(x - 3, y - 3, x + w + 3, y + h + 1, 0x80000000);
        for (var line : lines.entrySet()) {
            g.drawString(mc.font, line.getKey(), x, y, line.getValue(), true);
            y += 10;
        }
    }
}
