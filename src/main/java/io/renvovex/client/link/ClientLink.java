/*
 * Keeps one loopback TCP connection to BlockDesigner. tick runs every client tick and, while
 * disconnected, starts a daemon thread to connect once the wait has run out. That thread publishes
 * the output stream and state through volatile fields and holds the socket open until the peer
 * closes it or an error occurs, then resets to disconnected. send writes newline-terminated UTF-8
 * JSON on the caller's thread.
 */
package io.renvovex.client.link;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** The TCP link to BlockDesigner on this machine; each build goes as one line of JSON. */
public final class ClientLink {
    public enum State { DISCONNECTED, CONNECTING, CONNECTED }

    /** Client ticks between tries, about three seconds. */
    private static final int RETRY = 60;
    private static volatile State state = State.DISCONNECTED;
    private static volatile OutputStream out;
    private static int wait;

    private ClientLink() {}

    public static State state() { return state; }

    /** From the client tick: while disconnected, try again every few seconds, off the tick's thread. */
    public static void tick(int port) {
        // wait starts at 0, so the first tick tries at once; later tries come at most every RETRY
        // ticks after the last one started.
        if (state != State.DISCONNECTED || --wait > 0) return;
        wait = RETRY;
        // Set on the tick thread before the thread starts, so the next tick can't start a second
        // try.
        state = State.CONNECTING;
        Thread t = new Thread(() -> {
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
                out = s.getOutputStream();
                state = State.CONNECTED;
                // BlockDesigner sends nothing back; this returns when it hangs up.
                while (s.getInputStream().read() >= 0) { }
            } catch (IOException e) {
                // Not running (yet): the next try comes after RETRY ticks.
            } finally {
                // Runs on every exit, including when the read loop ends, so send reports false
                // from then on.
                out = null;
                state = State.DISCONNECTED;
            }
        }, "RenvoVex link");
        // A daemon thread, so the blocking read doesn't keep the JVM running at exit.
        t.setDaemon(true);
        t.start();
    }

    /** Sends one message; false when not connected. */
    public static boolean send(String json) {
        // Read once, because the link thread may set out to null at any moment.
        OutputStream o = out;
        if (o == null) return false;
        try {
            // The newline ends the message: one JSON object per line.
            o.write((json + "\n").getBytes(StandardCharsets.UTF_8));
            o.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
