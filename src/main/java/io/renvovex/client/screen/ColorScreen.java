/*
 * Edits one palette colour as hex text, with a swatch that previews the parsed value every frame.
 * Done parses the field; on success it stores the colour in the config's map, saves and closes. On
 * failure it marks the input bad and stays open with a red hint.
 */
package io.renvovex.client.screen;

import io.renvovex.client.RenvoVexClient;
import io.renvovex.core.hud.Palette;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

/** One palette colour as hex, with a swatch; Done saves it. */
public final class ColorScreen extends Ui.Page {
    private final Palette.Entry entry;
    private EditBox hex;
    private boolean bad;

    public ColorScreen(Screen parent, Palette.Entry entry) {
        super("Colour: " + SettingsScreen.name(entry), parent);
        this.entry = entry;
    }

    /** AARRGGBB, or RRGGBB for an opaque colour, with or without '#'; null when it is neither. */
    public static Integer parse(String s) {
        // Trims the spaces, then strips one leading '#'.
        s = s.trim().replaceFirst("^#", "");
        if (!s.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) return null;
        int v = Integer.parseUnsignedInt(s, 16);
        // "ff0000" becomes 0xFFFF0000; "80FF0000" is kept as typed, half-transparent red.
        // parseUnsignedInt accepts eight digits above 0x7FFFFFFF.
        return s.length() == 6 ? 0xFF000000 | v : v;
    }

    @Override
    protected void init() {
        super.init();
        hex = addRenderableWidget(new EditBox(px + 8, py + 30, 120, 20));
        // The field starts as eight uppercase digits; 0xFF00FF00 shows as "FF00FF00".
        hex.setValue(String.format("%08X", RenvoVexClient.config().color(entry)));
    }

    @Override
    void done() {
        Integer c = parse(hex.getValue());
        bad = c == null;
        if (bad) return; // refused: the field stays as typed
        RenvoVexClient.config().colors.put(entry, c);
        RenvoVexClient.configChanged();
        onClose();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        Integer c = parse(hex.getValue());
        // While the text doesn't parse, the swatch shows the saved colour.
        g.fill(px + 140, py + 30, px + 180, py + 50, c != null ? c : RenvoVexClient.config().color(entry));
        // bad changes only on Done, so the red hint stays while the player edits.
        Ui.text(g, font, (bad ? "Not a colour. " : "") + "Type AARRGGBB or RRGGBB.", px + 8, py + 58, bad ? Ui.BAD : Ui.GREY);
    }
}
