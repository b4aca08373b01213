/*
 * Lists and loads the schematics in one folder tree. Each is named by its path relative to that
 * folder, so a name from list can go straight back to load.
 */
package io.renvovex.core.library;

import com.google.gson.JsonParser;
import io.renvovex.core.model.Structure;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

/** The schematics under one folder (<game dir>/schematics), each a .json file in the project's format. */
public final class SchematicLibrary {
    /** A schematic by its path relative to the folder, '/'-separated. */
    public record Entry(String name) {}

    private final Path dir;

    public SchematicLibrary(Path dir) { this.dir = dir; }

    public List<Entry> list() throws IOException {
        // A missing folder is not an error; it lists nothing.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> files = Files.walk(dir)) {
            // The walk descends into subfolders and holds the directory open until closed, hence
            // the try block. Backslashes become '/' so names match on every platform.
            return files.filter(p -> p.toString().endsWith(".json")).sorted()
                    .map(p -> new Entry(dir.relativize(p).toString().replace('\\', '/'))).toList();
        }
    }

    public Structure load(String name) throws IOException {
        try (Reader in = Files.newBufferedReader(dir.resolve(name))) {
            return Structure.fromJson(JsonParser.parseReader(in).getAsJsonObject());
        } catch (RuntimeException e) {
            // Malformed JSON or a bad schematic becomes an IOException naming the file; read
            // errors pass through unchanged.
            throw new IOException(name + " is not a schematic: " + e.getMessage(), e);
        }
    }
}
