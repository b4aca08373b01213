// Stand-in for Minecraft's font: a monospaced font, 6 GUI pixels a character.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public final class Font {
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);

    /**
     * Every character counts as 6 GUI pixels, whereas Minecraft measures each glyph's own width.
     */
    public int width(String s) { return s.length() * 6; }

    /** Word-wrapped lines no wider than {@code width}. */
    public List<String> split(Component text, int width) {
        List<String> lines = new ArrayList<>();
        String line = "";
        for (String word : text.getString().split(" ")) {
            String next = line.isEmpty() ? word : line + " " + word;
            if (width(next) > width && !line.isEmpty()) { lines.add(line); next = word; }
            line = next;
        }
        lines.add(line);
        return lines;
    }
}
