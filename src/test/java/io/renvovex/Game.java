/*
 * Boots the stub game once per test JVM and shares it through the static mc and dir fields. start
 * builds a fresh temporary game directory holding the watchtower schematic and a config file, then
 * lets Main.start run the mod's client entrypoints and join the world. ticks and button drive the
 * game that is already running.
 */
package io.renvovex;

import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.main.Main;

/** The stand-in game with the mod, started as Main starts it, once per test JVM, in a fresh game directory. */
final class Game {
    static Minecraft mc;
    static Path dir;

    /** With the first-run guide already seen, so it doesn't take over the first tick. */
    static Minecraft start() throws Exception { return start("{\"guideSeen\": true}"); }

    static synchronized Minecraft start(String config) throws Exception {
        // Any later call returns the game already running and ignores its config argument, so a
        // test that needs its own config needs its own JVM.
        if (mc != null) return mc;
        dir = Files.createTempDirectory("renvovex");
        Files.createDirectories(dir.resolve("schematics"));
        Files.createDirectories(dir.resolve("config"));
        Files.copy(Path.of("run/schematics/Pinecrest Watchtower.json"), dir.resolve("schematics/Pinecrest Watchtower.json"));
        Files.writeString(dir.resolve("config/renvovex.json"), config);
        return mc = Main.start(dir.toFile());
    }

    static void ticks(int n) {
        // Stops early once the game has stopped, so a run that quits by itself doesn't tick on.
        for (int i = 0; i < n && mc.isRunning(); i++) mc.runTick();
    }

    /** The open screen's button with that label. */
    static Button button(String label) {
        // Throws NoSuchElementException when no child has that label, and ClassCastException if
        // the match isn't a Button, such as an EditBox holding that text.
        return (Button) mc.gui.screen.children().stream().filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }
}
