/*
 * Lets the player pick the HUD's corner on a local copy and previews it each frame by drawing the
 * real HUD there. Only Done writes the corner to the config and saves it.
 */
package io.renvovex.client.screen;

import io.renvovex.client.Hud;
import io.renvovex.client.RenvoVexClient;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Where the HUD sits, with the HUD drawn there as a preview; Done saves. */
public final class HudEditorScreen extends Ui.Page {
    private static final String[] CORNERS = {"Top left", "Top right", "Bottom right", "Bottom left"};
    /**
     * Read from the config when the screen is built; the button changes only this copy.
     */
    private int corner = RenvoVexClient.config().hudCorner;

    public HudEditorScreen(Screen parent) { super("HUD position", parent); }

    @Override
    protected void init() {
        super.init();
        addRenderableWidget(Ui.button(CORNERS[corner], "Where the HUD sits on the screen.", px + pw - 138, py + 24, 130, b -> {
            // Cycles 0 to 3, so after 3, Bottom left, comes 0, Top left.
            corner = (corner + 1) % CORNERS.length;
            b.setMessage(Component.literal(CORNERS[corner]));
        }));
    }

    @Override
    void done() {
        RenvoVexClient.config().hudCorner = corner;
        RenvoVexClient.configChanged();
        onClose();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        Ui.text(g, font, "Corner", px + 8, py + 30, Ui.WHITE);
        // Uses the same render with the unsaved corner, so the preview shows only when there is a
        // build or a complete selection.
        Hud.render(g, corner);
    }
}
