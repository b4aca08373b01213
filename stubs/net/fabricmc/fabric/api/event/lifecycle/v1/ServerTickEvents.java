// Stand-in for Fabric API's server tick event: called at the end of each server tick.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.function.Consumer;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.server.IntegratedServer;

public final class ServerTickEvents {
    /**
     * In Fabric API this is an Event of ServerTickEvents.EndTick, whose onEndTick receives a
     * MinecraftServer.
     */
    public static final Event<Consumer<IntegratedServer>> END_SERVER_TICK = new Event<>();
}
