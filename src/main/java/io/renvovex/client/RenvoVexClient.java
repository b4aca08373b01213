/*
 * On client start it resolves the config file and the schematics folder under the game directory,
 * loads the config, creates the library, and registers the client tick, the server tick sync and
 * the HUD callback. The static fields are the mod's shared state, and screens and the HUD read
 * them through the accessors. Each client tick, while a world is loaded, it shows the guide once,
 * keeps the BlockDesigner link retrying, updates AutoBuild's status and opens the library on key
 * presses. There is only one active build at a time; load and unload switch it.
 */
package io.renvovex.client;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import io.renvovex.client.autobuild.AutoBuildClient;
import io.renvovex.client.link.ClientLink;
import io.renvovex.client.screen.GuideScreen;
import io.renvovex.client.screen.LibraryScreen;
import io.renvovex.core.library.SchematicLibrary;
import io.renvovex.core.model.BlockPos;
import io.renvovex.core.placement.Placement;
import io.renvovex.network.ServerSync;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The mod's client entrypoint, and what the mod shares: config, library, loaded build. */
public final class RenvoVexClient implements ClientModInitializer {
    public static final Logger LOG = LoggerFactory.getLogger("RenvoVex");
    public static final KeyMapping LIBRARY_KEY = new KeyMapping("Open the library", 'L');
    public static final List<KeyMapping> KEYS = List.of(LIBRARY_KEY);

    private static Path configFile;
    private static Config config;
    private static SchematicLibrary library;
    private static LoadedPlacement active;
    private static final Selection SELECTION = new Selection();

    @Override
    public void onInitializeClient() {
        Path dir = Minecraft.getInstance().gameDirectory.toPath();
        configFile = dir.resolve("config/renvovex.json");
        config = Config.load(configFile);
        library = new SchematicLibrary(dir.resolve("schematics"));
        ClientTickEvents.END_CLIENT_TICK.register(RenvoVexClient::tick);
        ServerTickEvents.END_SERVER_TICK.register(ServerSync::tick);
        // config.hudCorner is read on every frame, so a corner saved later shows without
        // registering again.
        HudRenderCallback.EVENT.register(g -> Hud.render(g, config.hudCorner));
    }

    private static void tick(Minecraft mc) {
        // Client ticks also run outside a world; everything below needs a level and a player.
        if (mc.level == null) return;
        PromoShots.tick(mc);
        // guideSeen is saved before the guide opens, so the guide shows only once even if the game
        // closes while it is open.
        if (!config.guideSeen) { // the first world join
            config.guideSeen = true;
            configChanged();
            mc.gui.setScreen(new GuideScreen(null, 0));
        }
        ClientLink.tick(config.linkPort);
        AutoBuildClient.tick();
        while (LIBRARY_KEY.consumeClick()) mc.gui.setScreen(new LibraryScreen(null, true));
    }

    public static Config config() { return config; }
    public static void configChanged() { config.save(configFile); }
    public static SchematicLibrary library() { return library; }
    public static LoadedPlacement active() { return active; }
    public static Selection selection() { return SELECTION; }

    /** Loads the entry at the player as the active build; false, with a log line, when it can't. */
    public static boolean load(String name) {
        try {
            // The build's origin is the block the player stands in.
            var at = Minecraft.getInstance().player.blockPosition();
            // active is replaced only after library.load returns, so a failed load keeps the
            // previous build.
            active = new LoadedPlacement(name, new Placement(library.load(name), new BlockPos(at.getX(), at.getY(), at.getZ())));
            actionBar("Loaded " + active.shortName());
            return true;
        } catch (IOException e) {
            LOG.warn("Can't load {}: {}", name, e.getMessage());
            actionBar("Can't load " + name);
            return false;
        }
    }

    /** The build moved or its layers changed: a running AutoBuild plans again. */
    public static void changed(LoadedPlacement lp) {
        // Sends the current options again unchanged; setOptions forwards them to the server only
        // when this placement has a run that isn't over.
        AutoBuildClient.setOptions(AutoBuildClient.options(), AutoBuildClient.onlyHeld(), lp);
    }

    public static void unload(boolean quiet) {
        // quiet only suppresses the message; the build is cleared either way.
        if (active != null && !quiet) actionBar("Unloaded " + active.shortName());
        active = null;
    }

    public static void actionBar(String message) {
        Minecraft.getInstance().gui.hud.setOverlayMessage(Component.literal(message), false);
    }

    /** Sends the build to BlockDesigner: its name, origin and schematic, as one message. */
    public static void editInBlockDesigner(LoadedPlacement lp) {
        JsonObject msg = new JsonObject();
        msg.addProperty("name", lp.shortName());
        BlockPos o = lp.placement.origin();
        // The origin goes as a three-element JSON array, [x, y, z].
        msg.add("origin", new Gson().toJsonTree(new int[] {o.x(), o.y(), o.z()}));
        msg.add("schematic", lp.placement.structure().toJson());
        // ClientLink.send gives false when no connection is open, which picks the second message.
        actionBar(ClientLink.send(msg.toString()) ? "Sent " + lp.shortName() + " to BlockDesigner" : "BlockDesigner isn't connected");
    }
}
