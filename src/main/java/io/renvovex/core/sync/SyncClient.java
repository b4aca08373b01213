/*
 * Wraps the outgoing channel to the server half and remembers the latest status pushed back.
 */
package io.renvovex.core.sync;

import java.util.function.Consumer;

/** The client's end of the sync: sends to the server's half and keeps the last status it heard. */
public final class SyncClient {
    private final Features features;
    private final Consumer<Message> server;
    private Message.AutoBuildStatus status;

    /** {@code features} null: the server has no RenvoVex half. */
    public SyncClient(Features features, Consumer<Message> server) {
        this.features = features;
        this.server = server;
    }

    public boolean serverPresent() { return features != null; }
    public Features features() { return features; }
    public Message.AutoBuildStatus status() { return status; }

    /**
     * Without a server channel, sends are dropped.
     */
    public void send(Message m) { if (server != null) server.accept(m); }

    /**
     * Only statuses are kept, each replacing the last; status() stays null until the first one
     * arrives.
     */
    public void receive(Message m) { if (m instanceof Message.AutoBuildStatus s) status = s; }
}
