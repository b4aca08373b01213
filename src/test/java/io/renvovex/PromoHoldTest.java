/*
 * Acts as BlockDesigner's end of the link: a loopback server socket on a free port, with that port
 * written into linkPort. The mod should connect and send the watchtower as one JSON line. After
 * the test closes that connection, the mod should reconnect and send nothing more. until ticks the
 * game while the test waits, and firstLine accepts one connection on a background thread that
 * fills a one-slot array.
 */
package io.renvovex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;
import io.renvovex.client.RenvoVexClient;
import io.renvovex.client.link.ClientLink;
import io.renvovex.core.model.Structure;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.Test;

/** The promo hold run, in its own JVM with RENVOVEX_PROMO_HOLD=1: a listener on a free local port plays BlockDesigner. */
class PromoHoldTest {
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Gives up after 2000 ticks, about four seconds counting the 2 ms sleeps, without failing,
        // so the assertions that follow have to catch a wait that ran out.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) { Game.mc.runTick(); Thread.sleep(2); }
    }

    /** The first line from the next connection, which is then closed. */
    private static String[] firstLine(ServerSocket designer) {
        // A one-slot array, because the lambda can't assign a local variable; the reader thread
        // fills it and the test polls it.
        String[] line = new String[1];
        new Thread(() -> {
            try (Socket s = designer.accept()) {
                // Reads a single line, then try-with-resources closes the socket; that close is
                // the drop the client is expected to notice.
                line[0] = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
            } catch (Exception ignored) { }
        }).start();
        return line;
    }

    @Test
    void sendsTheBuildOnceAndReconnectsWhenDropped() throws Exception {
        // Port 0 lets the system choose a free port, and binding to loopback keeps the listener on
        // this machine.
        try (ServerSocket designer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Game.start("{\"linkPort\": " + designer.getLocalPort() + "}");
            String[] line = firstLine(designer);
            until(() -> line[0] != null);
            var msg = JsonParser.parseString(line[0]).getAsJsonObject();
            assertEquals("Pinecrest Watchtower", msg.get("name").getAsString());
            // Both sides go through Structure and toJson, so the comparison is of the parsed
            // content rather than of the raw text on the wire.
            assertEquals(RenvoVexClient.library().load("Pinecrest Watchtower.json").toJson(),
                    Structure.fromJson(msg.getAsJsonObject("schematic")).toJson());
            until(() -> ClientLink.state() == ClientLink.State.DISCONNECTED);
            String[] again = firstLine(designer);
            until(() -> ClientLink.state() == ClientLink.State.CONNECTED);
            // This wait runs the full 2000 ticks unless a line arrives, so it is the window in
            // which a second send would be caught.
            until(() -> again[0] != null);
            assertEquals(ClientLink.State.CONNECTED, ClientLink.state());
            assertEquals(null, again[0]); // sent once only
        }
    }
}
