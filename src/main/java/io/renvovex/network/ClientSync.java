/*
 * Hands out the sync client for the current world. It joins the integrated server's half once per
 * server instance and caches the result in static fields.
 */
package io.renvovex.network;

import io.renvovex.core.sync.SyncClient;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;

/** The current world's end of the sync. */
public final class ClientSync {
    private static IntegratedServer joined;
    private static SyncClient client;

    private ClientSync() {}

    /**
     * Null outside a world. In singleplayer it is joined in-process to the integrated server's half;
     * any other server has no RenvoVex half, so there {@code serverPresent()} is false.
     */
    public static SyncClient client() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return null;
        IntegratedServer server = mc.getSingleplayerServer();
        // A fresh client with no features on every call; its sends go nowhere.
        if (server == null) return new SyncClient(null, null);
        // A different integrated server instance triggers a fresh join; the same one reuses the
        // cached client.
        if (joined != server) {
            joined = server;
            client = ServerSync.join(server);
        }
        return client;
    }
}
