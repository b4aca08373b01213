/*
 * Holds the shared drawing helpers and the Page base screen. Page.init computes the centred panel
 * rectangle px, py, pw, ph and adds Done. Subclasses call super.init first, then place their
 * widgets from those fields. Background, title and line drawing read the same fields, and Done or
 * Escape return to the parent screen.
 */
package io.renvovex.client.screen;

import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The screens' shared look: buttons, text and panels. */
public final class Ui {
    public static final int GOOD = 0xFF7CD67C;
    static final int WHITE = 0xFFFFFFFF, GREY = 0xFF9A9A9A, BAD = 0xFFFF6B6B;

    private Ui() {}

    /**
     * Every button is 20 pixels high; a tooltip is attached only when tip is not null.
     */
    public static Button button(String label, String tip, int x, int y, int w, Button.OnPress onPress) {
        Button b = new Button(x, y, w, 20, Component.literal(label), onPress);
        if (tip != null) b.setTooltip(Tooltip.create(Component.literal(tip)));
        return b;
    }

    /** Cut to {@code w} pixels, ending in "..." when cut. */
    public static String fit(Font font, String s, int w) {
        // Otherwise drops one character at a time until the text plus "..." fits; if even "..." is
        // too wide, the result is "..." alone.
        if (font.width(s) <= w) return s;
        while (!s.isEmpty() && font.width(s + "...") > w) s = s.substring(0, s.length() - 1);
        return s + "...";
    }

    /** The next value up to {@code max}, back to the first after the last. */
    static int next(int[] values, int now, int max) {
        // Takes the first value above now that does not pass max, so values must be ascending.
        // With DISTANCES and now 96, nothing qualifies and it wraps to 0.
        for (int v : values) if (v > now && v <= max) return v;
        return values[0];
    }

    /** A one-pixel frame. */
    public static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        int c = 0xFF3A3F4B;
        // Top, bottom, left and right edges in turn; each corner is filled twice.
        g.fill(x, y, x + w, y + 1, c);
        g.fill(x, y + h - 1, x + w, y + h, c);
        g.fill(x, y, x + 1, y + h, c);
        g.fill(x + w - 1, y, x + w, y + h, c);
    }

    public static void shadowed(GuiGraphicsExtractor g, Font font, String s, int x, int y, int color) {
        g.drawString(font, s, x, y, color, true);
    }

    public static void text(GuiGraphicsExtractor g, Font font, String s, int x, int y, int color) {
        g.drawString(font, s, x, y, color, false);
    }

    /** Wrapped to {@code w}, at most {@code maxLines} lines of 10 pixels; returns the height drawn. */
    public static int wrapped(GuiGraphicsExtractor g, Font font, Component c, int x, int y, int w, int color, int maxLines) {
        List<String> lines = font.split(c, w);
        int n = Math.min(lines.size(), maxLines);
        for (int i = 0; i < n; i++) text(g, font, lines.get(i), x, y + i * 10, color);
        return n * 10;
    }

    /** A screen on one centred panel, its title on top and Done at the bottom, back to its parent. */
    abstract static class Page extends Screen {
        final Screen parent;
        /**
         * The panel rectangle, set only once init has run.
         */
        int px, py, pw, ph;

        Page(String title, Screen parent) {
            super(Component.literal(title));
            this.parent = parent;
        }

        @Override
        protected void init() {
            // At most 300 by 220, leaving at least 6 pixels on each side and 2 above and below. A
            // 427 by 240 window gives a 300 by 220 panel at (63, 10).
            pw = Math.min(width - 12, 300);
            ph = Math.min(height - 4, 220);
            px = (width - pw) / 2;
            py = (height - ph) / 2;
            // Done sits 8 pixels in from the panel's bottom-right corner.
            addRenderableWidget(button("Done", null, px + pw - 68, py + ph - 28, 60, b -> done()));
        }

        void done() { onClose(); }

        @Override
        public void onClose() { minecraft.gui.setScreen(parent); }

        /**
         * Not pausing lets a singleplayer world keep ticking, so a running build goes on while the
         * screen is open.
         */
        @Override
        public boolean isPauseScreen() { return false; }

        @Override
        public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
            super.extractBackground(g, mouseX, mouseY, partialTick);
            g.fill(px, py, px + pw, py + ph, 0xFF16181D);
            panel(g, px, py, pw, ph);
        }

        @Override
        public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
            super.extractRenderState(g, mouseX, mouseY, partialTick);
            shadowed(g, font, fit(font, title.getString(), pw - 16), px + 8, py + 8, WHITE);
        }

        /** Lines of text from {@code y}, as many as fit above the Done button. */
        void lines(GuiGraphicsExtractor g, List<String> lines, int y, int color) {
            // Stops 10 pixels above Done's top edge at py + ph - 28, and cuts each line to the
            // panel's inner width.
            for (int i = 0; i < lines.size() && y + i * 10 < py + ph - 38; i++)
                text(g, font, fit(font, lines.get(i), pw - 16), px + 8, y + i * 10, color);
        }
    }
}
