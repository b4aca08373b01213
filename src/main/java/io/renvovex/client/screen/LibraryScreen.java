/*
 * Lists the library's entries as buttons, each loading its entry at the player's position, plus an
 * AutoBuild button that opens AutoBuildScreen with the active build. When the listing is empty or
 * fails, a red note says why. Otherwise the status line names the loaded build. Entries that don't
 * fit the page get no button.
 */
package io.renvovex.client.screen;

import io.renvovex.client.LoadedPlacement;
import io.renvovex.client.RenvoVexClient;
import io.renvovex.core.library.SchematicLibrary;
import java.io.IOException;
import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

/** The library's entries; picking one loads it at the player. */
public final class LibraryScreen extends Ui.Page {
    /** Close once an entry is loaded, rather than stay open. */
    private final boolean closeOnLoad;
    /**
     * Set again on every init, so it reflects the latest listing.
     */
    private String note;

    public LibraryScreen(Screen parent, boolean closeOnLoad) {
        super("Library", parent);
        this.closeOnLoad = closeOnLoad;
    }

    @Override
    protected void init() {
        super.init();
        // active() is read when the button is pressed, so a build loaded from this screen is the
        // one passed.
        addRenderableWidget(Ui.button("AutoBuild...", "Let the server place what is missing, from your linked chests.",
                px + 8, py + ph - 28, 90, b -> minecraft.gui.setScreen(new AutoBuildScreen(this, RenvoVexClient.active()))));
        List<SchematicLibrary.Entry> entries;
        try {
            entries = RenvoVexClient.library().list();
            note = entries.isEmpty() ? "No schematics yet: put .json files in the schematics folder." : null;
        } catch (IOException e) {
            entries = List.of();
            note = "Can't read the library: " + e.getMessage();
        }
        int y = py + 36;
        for (SchematicLibrary.Entry e : entries) {
            // Rows start at py + 36 and step 22 px; adding stops once a row would reach the last
            // 32 px of the panel.
            if (y + 20 > py + ph - 32) break;
            // The label is fit to pw - 24 while the button is pw - 16 wide.
            addRenderableWidget(Ui.button(Ui.fit(font, e.name(), pw - 24), "Load it where you stand.", px + 8, y, pw - 16, b -> {
                // When closeOnLoad is false the screen stays open, and the status line shows the
                // new build.
                if (RenvoVexClient.load(e.name()) && closeOnLoad) onClose();
            }));
            y += 22;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        LoadedPlacement lp = RenvoVexClient.active();
        String line = note != null ? note : lp == null ? "Pick a schematic to load it." : "Loaded: " + lp.shortName();
        Ui.text(g, font, Ui.fit(font, line, pw - 16), px + 8, py + 22, note != null ? Ui.BAD : Ui.GREY);
    }
}
