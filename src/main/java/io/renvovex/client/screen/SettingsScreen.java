/*
 * Draws the settings panel as three tabs on the shared Page layout. init places the tab buttons
 * and the current tab's controls, and extractRenderState draws the matching labels on the same
 * rows. Choosing a tab stores it and rebuilds the widgets, so init runs again for that tab.
 * Changes go straight into the shared Config, followed by configChanged.
 */
package io.renvovex.client.screen;

import io.renvovex.client.Config;
import io.renvovex.client.RenvoVexClient;
import io.renvovex.core.hud.Palette;
import java.util.Locale;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The mod's settings, a tab at a time. */
public final class SettingsScreen extends Ui.Page {
    public enum Tab { GHOSTS, COLORS, KEYS }

    /**
     * Ghost distance steps that Ui.next cycles through in this order; 0 is shown as "No limit".
     */
    private static final int[] DISTANCES = {0, 16, 32, 48, 64, 96};
    private Tab tab;

    public SettingsScreen(Screen parent, Tab tab) {
        super("Settings", parent);
        this.tab = tab;
    }

    /**
     * Turns an enum constant's name into a label, e.g. GHOSTS into "Ghosts".
     */
    static String name(Enum<?> e) { return e.name().charAt(0) + e.name().substring(1).toLowerCase(Locale.ROOT); }

    private static String distance(int d) { return d == 0 ? "No limit" : d + " blocks"; }

    @Override
    protected void init() {
        super.init();
        // Three equal buttons with 4-pixel gaps inside 8-pixel margins: at pw 300, w is 92 and
        // they start at px + 8, 104 and 200.
        int w = (pw - 24) / 3;
        for (Tab t : Tab.values()) {
            Button b = addRenderableWidget(Ui.button(name(t), null, px + 8 + t.ordinal() * (w + 4), py + 22, w, x -> {
                tab = t;
                rebuildWidgets();
            }));
            b.active = t != tab;
        }
        Config c = RenvoVexClient.config();
        int y = py + 48;
        if (tab == Tab.GHOSTS) {
            // Each press moves to the next step, wrapping from 96 back to 0, then relabels the
            // button in place.
            addRenderableWidget(Ui.button(distance(c.ghostDistance), "How far from you the HUD counts the build.", px + pw - 138, y, 130, b -> {
                c.ghostDistance = Ui.next(DISTANCES, c.ghostDistance, Integer.MAX_VALUE);
                RenvoVexClient.configChanged();
                b.setMessage(Component.literal(distance(c.ghostDistance)));
            }));
        } else if (tab == Tab.COLORS) {
            for (Palette.Entry e : Palette.Entry.values()) {
                // Rows 22 pixels apart line up with the swatches drawn below. ColorScreen gets
                // this screen as its parent, so its Done returns here.
                addRenderableWidget(Ui.button("Edit...", null, px + pw - 78, y, 70, b -> minecraft.gui.setScreen(new ColorScreen(this, e))));
                y += 22;
            }
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // Labels sit 6 pixels below the controls' top at py + 48, centring them on 20-pixel-high
        // buttons.
        int x = px + 8, y = py + 54;
        switch (tab) {
            case GHOSTS -> Ui.text(g, font, "Ghost distance", x, y, Ui.WHITE);
            case COLORS -> {
                for (Palette.Entry e : Palette.Entry.values()) {
                    int color = RenvoVexClient.config().color(e);
                    // A 12-pixel swatch of the config's current colour, followed by its ARGB value
                    // as eight hex digits, alpha first.
                    g.fill(x, y - 2, x + 12, y + 10, color);
                    Ui.text(g, font, name(e) + String.format("  #%08X", color), x + 18, y, Ui.WHITE);
                    y += 22;
                }
            }
            case KEYS -> {
                for (KeyMapping k : RenvoVexClient.KEYS) {
                    Ui.text(g, font, k.getName() + ": " + (char) k.getDefaultKey(), x, y, Ui.WHITE);
                    y += 12;
                }
            }
        }
    }
}
