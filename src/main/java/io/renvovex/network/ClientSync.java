package io.renvovex.network;

import io.renvovex.core.sync.SyncClient;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;

/** The current world's end of the sync. */
public final class ClientSync {
    private static Object joined;
    private static SyncClient client;

    private ClientSync() {}

    /**
     * Null outside a world. In singleplayer it is joined in-process to the integrated server's half;
     * anywhere else the server has no RenvoVex half, so {@code serverPresent()} is false.
     */
    public static SyncClient client() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.level == null) return null;
        IntegratedServer server = mc.getSingleplayerServer();
        Object world = server != null ? server : mc.level;
        if (joined != world) {
            joined = world;
            client = server != null ? ServerSync.join(server) : new SyncClient(null, null);
        }
        return client;
    }
}
