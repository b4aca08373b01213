// Stand-in for Minecraft's launcher and the Fabric loader: runs the client entrypoints in fabric.mod.json, joins the world, ticks 20 times a second until stopped or --ticks N.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.Minecraft;

public final class Main {
    public static void main(String[] args) throws Exception {
        String dir = "run";
        int ticks = -1;
        // Only --gameDir and --ticks are read here, taken in pairs; every other launcher argument
        // is ignored.
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--gameDir")) dir = args[i + 1];
            if (args[i].equals("--ticks")) ticks = Integer.parseInt(args[i + 1]);
        }
        Minecraft mc = start(new File(dir));
        for (int t = 0; mc.isRunning() && t != ticks; t++) {
            mc.runTick();
            Thread.sleep(50);
        }
    }

    public static Minecraft start(File gameDir) throws Exception {
        Minecraft mc = new Minecraft(gameDir);
        try (var in = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("client"))
                ((ClientModInitializer) Class.forName(e.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        mc.joinWorld();
        return mc;
    }
}
