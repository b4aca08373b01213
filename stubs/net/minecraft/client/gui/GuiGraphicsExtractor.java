// Stand-in for Minecraft's GUI drawing: draws fills and text (no shadows) with Java2D and records the text drawn.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

public final class GuiGraphicsExtractor {
    public final List<String> texts = new ArrayList<>();
    private final Graphics2D g;
    private final int width, height;

    public GuiGraphicsExtractor(Graphics2D g, int width, int height) { this.g = g; this.width = width; this.height = height; }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }

    /**
     * Reversed corners fill nothing here; Minecraft swaps them first.
     */
    public void fill(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * The shadow flag is ignored; Minecraft draws a shadow when it is true.
     */
    public void drawString(Font font, String s, int x, int y, int argb, boolean shadow) {
        if (s.isEmpty()) return;
        texts.add(s);
        g.setFont(font.awt);
        g.setColor(new Color(argb, true));
        g.drawString(s, x, y + 8);
    }
}
