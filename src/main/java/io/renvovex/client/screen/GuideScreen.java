/*
 * Shows the guide's pages one at a time, starting at the page given to the constructor. The client
 * opens it at page 0 on the first world join. Back and Next change the page and rebuild the
 * widgets, so the buttons' enabled state follows the new page.
 */
package io.renvovex.client.screen;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** A few short pages on how to use the mod. */
public final class GuideScreen extends Ui.Page {
    private static final String[] PAGES = {
        "Press L to open the library: the schematics (.json) in your game directory's schematics folder.",
        "Pick one to load it where you stand. The HUD shows its layers and how many blocks are missing or wrong.",
        "Link chests with the materials: AutoBuild takes each block it places from them.",
        "AutoBuild opens from the library: the server places what is missing, at your speed and order.",
        "With BlockDesigner running on this computer, a build can be sent to it whole."};
    private int page;

    public GuideScreen(Screen parent, int page) {
        super("Guide", parent);
        this.page = page;
    }

    @Override
    protected void init() {
        super.init();
        // Back is disabled on the first page and Next on the last, which keeps page inside the
        // array.
        addRenderableWidget(Ui.button("Back", null, px + 8, py + ph - 28, 60, b -> turn(-1))).active = page > 0;
        addRenderableWidget(Ui.button("Next", null, px + 72, py + ph - 28, 60, b -> turn(1))).active = page < PAGES.length - 1;
    }

    private void turn(int by) {
        page += by;
        // rebuildWidgets runs init again, which recomputes the buttons' active flags for the new
        // page.
        rebuildWidgets();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // Page 0 of five shows "1 / 5".
        Ui.text(g, font, (page + 1) + " / " + PAGES.length, px + pw - 44, py + 8, Ui.GREY);
        Ui.wrapped(g, font, Component.literal(PAGES[page]), px + 8, py + 28, pw - 16, Ui.WHITE, 8);
    }
}
