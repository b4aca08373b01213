// Stand-in for Minecraft's widget: a box with a message, a tooltip and an active flag.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private int x, y, width;
    private final int height;
    private Component message;
    private Tooltip tooltip;
    public boolean active = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public void setWidth(int width) { this.width = width; }
    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }
    public Tooltip getTooltip() { return tooltip; }
    public void setMessage(Component message) { this.message = message; }
    public Component getMessage() { return message; }

    /**
     * Every widget gets this fixed box and centred text; Minecraft leaves drawing to each
     * subclass.
     */
    public void extractRenderState(GuiGraphicsExtractor g, Font font) {
        g.fill(x, y, x + width, y + height, active ? 0xFF3C4250 : 0xFF24272E);
        String s = message.getString();
        g.drawString(font, s, x + (width - font.width(s)) / 2, y + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFF8A8A8A, true);
    }
}
