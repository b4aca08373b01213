// Stand-in for BlockDesigner, the editor at the other end of the link: listens on this machine, prints each build it gets and saves it as <name>.json.
package blockdesigner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.renvovex.core.model.Structure;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

public final class BlockDesigner {
    /** Arguments: [port, default 25590 as in the config] [folder to save in, default here]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 25590;
        Path dir = Path.of(args.length > 1 ? args[1] : ".");
        try (ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress())) {
            System.out.println("BlockDesigner listening on port " + port);
            while (true) try (Socket s = server.accept(); var in = new BufferedReader(new InputStreamReader(s.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    JsonObject build = JsonParser.parseString(line).getAsJsonObject(), schematic = build.getAsJsonObject("schematic");
                    String name = build.get("name").getAsString();
                    long blocks = Structure.fromJson(schematic).stateCounts().values().stream().mapToLong(n -> n).sum();
                    Files.writeString(dir.resolve(name + ".json"), schematic.toString());
                    System.out.println("Received " + name + " at " + build.get("origin") + ": " + blocks + " blocks, saved as " + name + ".json");
                }
            }
        }
    }
}
