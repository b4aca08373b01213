// Stand-in for Fabric API's HUD callback: called when the HUD is drawn.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.function.Consumer;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class HudRenderCallback {
    /**
     * In Fabric API, HudRenderCallback is itself the listener interface, and its onHudRender also
     * receives a tick value, not only the graphics.
     */
    public static final Event<Consumer<GuiGraphicsExtractor>> EVENT = new Event<>();
}
