// Stand-in for Fabric API's client tick event: called at the end of each client tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.function.Consumer;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    /**
     * In Fabric API this is an Event of ClientTickEvents.EndTick, whose onEndTick receives the
     * client, rather than an Event of Consumer.
     */
    public static final Event<Consumer<Minecraft>> END_CLIENT_TICK = new Event<>();
}
