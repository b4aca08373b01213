/*
 * Stores a schematic as one flat array of states and converts it to and from the project's JSON.
 * fromJson and toJson walk in the array's own y, z, x order, so a layer is one y, a row is one z
 * and a character is one x. Palette keys are single characters on both sides.
 */
package io.renvovex.core.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A schematic's blocks, read from and written to the project's JSON:
 * {@code {"size": [x, y, z], "palette": {"a": "minecraft:air", ...}, "layers": [[row at z = 0, ...] for each y]}},
 * each row one palette key per x.
 */
public final class Structure {
    private final int sizeX, sizeY, sizeZ;
    /**
     * The constructor keeps the array as given; its length must be sizeX * sizeY * sizeZ for
     * stateAt to stay in range.
     */
    private final BlockState[] states; // x fastest, then z, then y

    public Structure(int sizeX, int sizeY, int sizeZ, BlockState[] states) {
        this.sizeX = sizeX; this.sizeY = sizeY; this.sizeZ = sizeZ; this.states = states;
    }

    public int sizeX() { return sizeX; }
    public int sizeY() { return sizeY; }
    public int sizeZ() { return sizeZ; }

    /**
     * With sizeX and sizeZ both 7, (1, 2, 3) sits at (2 * 7 + 3) * 7 + 1 = 120.
     */
    public BlockState stateAt(int x, int y, int z) { return states[(y * sizeZ + z) * sizeX + x]; }

    /** How many of each block the build takes, air left out, in first-seen order. */
    public Map<BlockState, Long> stateCounts() {
        Map<BlockState, Long> counts = new LinkedHashMap<>();
        for (BlockState s : states) if (!s.isAir()) counts.merge(s, 1L, Long::sum);
        return counts;
    }

    /** Throws a RuntimeException when the JSON isn't a well-formed schematic. */
    public static Structure fromJson(JsonObject o) {
        JsonArray size = o.getAsJsonArray("size"), layers = o.getAsJsonArray("layers");
        int sx = size.get(0).getAsInt(), sy = size.get(1).getAsInt(), sz = size.get(2).getAsInt();
        Map<Character, BlockState> palette = new HashMap<>();
        // Only a key's first character counts, matching the one-character keys toJson writes.
        for (var e : o.getAsJsonObject("palette").entrySet())
            palette.put(e.getKey().charAt(0), BlockState.parse(e.getValue().getAsString()));
        BlockState[] states = new BlockState[sx * sy * sz];
        for (int i = 0; i < states.length; i++) {
            // Inverts the flat index: i / (sx * sz) is the layer, i / sx % sz the row and i % sx
            // the character. With sx = sz = 7, i = 120 gives layer 2, row 3, character 1.
            char key = layers.get(i / (sx * sz)).getAsJsonArray().get(i / sx % sz).getAsString().charAt(i % sx);
            states[i] = palette.get(key);
            // A key missing from the palette stops the load.
            if (states[i] == null) throw new IllegalArgumentException("no palette entry '" + key + "'");
        }
        return new Structure(sx, sy, sz, states);
    }

    public JsonObject toJson() {
        Map<BlockState, Character> keys = new LinkedHashMap<>();
        JsonObject palette = new JsonObject();
        JsonArray layers = new JsonArray();
        for (int y = 0; y < sizeY; y++) {
            JsonArray rows = new JsonArray();
            for (int z = 0; z < sizeZ; z++) {
                StringBuilder row = new StringBuilder();
                for (int x = 0; x < sizeX; x++)
                    row.append(keys.computeIfAbsent(stateAt(x, y, z), s -> {
                        // Keys go out as 'a', 'b' and so on in first-seen order, so the state at
                        // (0, 0, 0) always gets 'a'.
                        char k = (char) ('a' + keys.size());
                        palette.addProperty(String.valueOf(k), s.toString());
                        return k;
                    }));
                rows.add(row.toString());
            }
            layers.add(rows);
        }
        JsonObject o = new JsonObject();
        // Gson turns the int array into the JSON array [x, y, z].
        o.add("size", new Gson().toJsonTree(new int[] {sizeX, sizeY, sizeZ}));
        o.add("palette", palette);
        o.add("layers", layers);
        return o;
    }
}
