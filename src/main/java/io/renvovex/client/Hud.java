package io.renvovex.client;

import io.renvovex.core.hud.Palette;
import io.renvovex.core.model.BlockPos;
import java.util.ArrayList;
import java.util.List;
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
        for (BlockPos q : lp.layers.positions(lp.placement.worldBox())) {
            var p = new net.minecraft.core.BlockPos(q.x(), q.y(), q.z());
            if (distance > 0 && Vec3.atCenterOf(p).distanceTo(at) > distance) continue;
            BlockState want = StateMapper.toMc(lp.placement.stateAt(q.x(), q.y(), q.z())), have = level.getBlockState(p);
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
        List<String> lines = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        if (lp != null) {
            int[] n = counts(lp, mc.level, mc.player.position(), c.ghostDistance);
            lines.add(lp.shortName());
            colors.add(c.color(Palette.Entry.GHOST));
            lines.add(lp.layers.mode() == io.renvovex.core.placement.Layers.Mode.ALL ? "Layers: all"
                    : "Layer " + (lp.layers.level() + 1) + " of " + lp.placement.worldBox().sizeY());
            colors.add(0xFFFFFFFF);
            lines.add("Missing: " + n[0]);
            colors.add(c.color(Palette.Entry.MISSING));
            lines.add("Wrong: " + n[1]);
            colors.add(c.color(Palette.Entry.WRONG));
        }
        String sel = RenvoVexClient.selection().size();
        if (sel != null) {
            lines.add("Selection: " + sel);
            colors.add(c.color(Palette.Entry.SELECTION));
        }
        if (lines.isEmpty()) return;
        int w = 0;
        for (String s : lines) w = Math.max(w, mc.font.width(s));
        int h = lines.size() * 10;
        int x = corner == 1 || corner == 2 ? g.guiWidth() - w - 6 : 6, y = corner >= 2 ? g.guiHeight() - h - 6 : 6;
        g.fill(x - 3, y - 3, x + w + 3, y + h + 1, 0x80000000);
        for (int i = 0; i < lines.size(); i++) g.drawString(mc.font, lines.get(i), x, y + i * 10, colors.get(i), true);
    }
}
