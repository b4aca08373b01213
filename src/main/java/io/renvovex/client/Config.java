/*
 * Holds the client settings as public fields that screens change directly and then persist through
 * RenvoVexClient.configChanged, which calls save. load reads the JSON file with Gson and falls
 * back to a fresh instance with the field defaults when the file is absent or can't be read or
 * parsed. save writes pretty-printed JSON and creates the config folder first. Colours fall back
 * per palette entry unless the map holds an override.
 */
package io.renvovex.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import io.renvovex.core.autobuild.AutoBuildOptions;
import io.renvovex.core.hud.Palette;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Map;

/** The mod's settings, kept as JSON in <game dir>/config/renvovex.json. */
public final class Config {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean guideSeen;
    /** Blocks from the player within which the HUD counts the build; 0 = no limit. */
    public int ghostDistance = 48;
    public boolean advanced;
    public Map<Palette.Entry, Integer> colors = new EnumMap<>(Palette.Entry.class);
    /** 0 top left, 1 top right, 2 bottom right, 3 bottom left. */
    public int hudCorner;
    /** BlockDesigner's port on this machine. */
    public int linkPort = 25590;
    public AutoBuildOptions autoBuild = AutoBuildOptions.DEFAULTS;
    public boolean autoBuildOnlyHeld;

    /**
     * An entry with no saved override gets its palette default, so the map only needs the colours
     * the player changed.
     */
    public int color(Palette.Entry e) { return colors.getOrDefault(e, e.color); }

    public void setAutoBuildDefaults(AutoBuildOptions options, boolean onlyHeld) {
        autoBuild = options;
        autoBuildOnlyHeld = onlyHeld;
    }

    static Config load(Path file) {
        try {
            // A malformed file makes Gson throw a RuntimeException, which is caught below along
            // with the read errors.
            return Files.exists(file) ? GSON.fromJson(Files.readString(file), Config.class) : new Config();
        } catch (IOException | RuntimeException e) {
            RenvoVexClient.LOG.warn("Can't read {}, using defaults: {}", file, e.toString());
            return new Config();
        }
    }

    void save(Path file) {
        try {
            // Needed on the first save, when the config folder may not exist yet.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(this));
        } catch (IOException e) {
            RenvoVexClient.LOG.warn("Can't save {}: {}", file, e.toString());
        }
    }
}
