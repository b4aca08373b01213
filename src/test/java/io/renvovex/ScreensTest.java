/*
 * Opens each screen the promo shoots in the shared stub game and checks that a text it draws
 * appears. Then it tests the colour editor's hex parsing and its Done button, loading a schematic
 * by picking it in the library screen, and the guide's first and last pages. drawn sets the
 * screen, ticks once so the stub renders a frame, and matches the recorded texts against a
 * pattern.
 */
package io.renvovex;

import static org.junit.jupiter.api.Assertions.*;

import io.renvovex.client.RenvoVexClient;
import io.renvovex.client.screen.*;
import io.renvovex.client.screen.SettingsScreen.Tab;
import io.renvovex.core.hud.Palette;
import java.util.Map;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.Test;

/** Each screen the promo shoots opens and draws its subject; then the rules behind them. */
class ScreensTest {
    private static void drawn(Screen screen, String text) {
        Game.mc.gui.setScreen(screen);
        Game.ticks(1);
        // The text is placed in the regex without quoting, so callers escape special characters
        // themselves, as with the dot in the library entry's name.
        assertTrue(Game.mc.lastFrame.texts.stream().anyMatch(t -> t.matches(".*" + text + ".*")), text + " in " + Game.mc.lastFrame.texts);
    }

    @Test
    void eachScreenShowsItsSubject() throws Exception {
        Game.start();
        RenvoVexClient.load("Pinecrest Watchtower.json");
        // Map.of gives no order, so each check stands alone. All of them share the game and the
        // watchtower loaded just above. The double space in the colour rows must match exactly.
        Map.<Screen, String>of(new ResourceScreen(null, RenvoVexClient.active()), "stone_bricks +49 +49",
                new LibraryScreen(null, false), "Pinecrest Watchtower\\.json",
                new SettingsScreen(null, Tab.GHOSTS), "Ghost distance",
                new SettingsScreen(null, Tab.COLORS), "Missing  #FFFFD966",
                new SettingsScreen(null, Tab.KEYS), "Open the library: L",
                new ColorScreen(null, Palette.Entry.GHOST), "FF7FD4FF",
                new HudEditorScreen(null), "Top left",
                new GuideScreen(null, 0), "Press L to open the library").forEach(ScreensTest::drawn);
    }

    @Test
    void colourEditorRefusesBadHexAndSavesGoodHex() throws Exception {
        // Six hex digits with a leading # get full alpha added in front, giving 0xFF112233.
        assertEquals(0xFF112233, ColorScreen.parse("#112233"));
        // A leading + and seven digits are refused with null.
        assertNull(ColorScreen.parse("+1122334"));
        Game.start();
        ColorScreen screen = new ColorScreen(null, Palette.Entry.WRONG);
        Game.mc.gui.setScreen(screen);
        // Child 1 is the text field only because of the order in which ColorScreen adds its
        // widgets.
        EditBox field = (EditBox) screen.children().get(1);
        field.setValue("red");
        Game.button("Done").onPress();
        // Text that isn't hex keeps the editor open and leaves the typed text in place.
        assertEquals(screen, Game.mc.gui.screen);
        assertEquals("red", field.getValue());
        field.setValue("FF00FF00");
        Game.button("Done").onPress();
        // Eight hex digits are accepted, and with a null parent, Done leaves no screen open.
        assertNull(Game.mc.gui.screen);
        // The saved colour shows up in the Colours tab, in the same row format as above.
        drawn(new SettingsScreen(null, Tab.COLORS), "Wrong  #FF00FF00");
    }

    @Test
    void pickingALibraryEntryLoadsIt() throws Exception {
        Game.start();
        // Unloading first means the active placement checked below can only come from the pick.
        RenvoVexClient.unload(true);
        Game.mc.gui.setScreen(new LibraryScreen(null, true));
        Game.button("Pinecrest Watchtower.json").onPress();
        // The short name is the file name without .json.
        assertEquals("Pinecrest Watchtower", RenvoVexClient.active().shortName());
        assertNull(Game.mc.gui.screen);
    }

    @Test
    void guidePagesStopAtBothEnds() throws Exception {
        Game.start();
        Game.mc.gui.setScreen(new GuideScreen(null, 0));
        assertFalse(Game.button("Back").active);
        // The stub Button skips presses on an inactive button, so these four presses reach the
        // last page without failing even if it comes sooner. button looks the widget up again on
        // every call, in case the screen rebuilds its widgets on each page.
        for (int i = 0; i < 4; i++) Game.button("Next").onPress();
        assertFalse(Game.button("Next").active);
        assertTrue(Game.button("Back").active);
    }
}
