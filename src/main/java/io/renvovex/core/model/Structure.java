package io.renvovex.core.model;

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
    private final BlockState[] states; // x fastest, then z, then y

    public Structure(int sizeX, int sizeY, int sizeZ, BlockState[] states) {
        this.sizeX = sizeX; this.sizeY = sizeY; this.sizeZ = sizeZ; this.states = states;
    }

    public int sizeX() { return sizeX; }
    public int sizeY() { return sizeY; }
    public int sizeZ() { return sizeZ; }

    public BlockState stateAt(int x, int y, int z) { return states[(y * sizeZ + z) * sizeX + x]; }

    /** How many of each block the build takes, air left out, in first-seen order. */
    public Map<BlockState, Long> stateCounts() {
        Map<BlockState, Long> counts = new LinkedHashMap<>();
        for (BlockState s : states) if (!s.isAir()) counts.merge(s, 1L, Long::sum);
        return counts;
    }

    /** Throws IllegalArgumentException (or Gson's own) when the JSON isn't a well-formed schematic. */
    public static Structure fromJson(JsonObject o) {
        JsonArray size = o.getAsJsonArray("size");
        int sx = size.get(0).getAsInt(), sy = size.get(1).getAsInt(), sz = size.get(2).getAsInt();
        Map<Character, BlockState> palette = new HashMap<>();
        for (var e : o.getAsJsonObject("palette").entrySet())
            palette.put(e.getKey().charAt(0), BlockState.parse(e.getValue().getAsString()));
        JsonArray layers = o.getAsJsonArray("layers");
        if (layers.size() != sy) throw new IllegalArgumentException("expected " + sy + " layers, found " + layers.size());
        BlockState[] states = new BlockState[sx * sy * sz];
        for (int y = 0; y < sy; y++) {
            JsonArray rows = layers.get(y).getAsJsonArray();
            if (rows.size() != sz) throw new IllegalArgumentException("layer " + y + ": expected " + sz + " rows");
            for (int z = 0; z < sz; z++) {
                String row = rows.get(z).getAsString();
                if (row.length() != sx) throw new IllegalArgumentException("layer " + y + " row " + z + ": expected " + sx + " blocks");
                for (int x = 0; x < sx; x++) {
                    BlockState s = palette.get(row.charAt(x));
                    if (s == null) throw new IllegalArgumentException("layer " + y + " row " + z + ": no palette entry '" + row.charAt(x) + "'");
                    states[(y * sz + z) * sx + x] = s;
                }
            }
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
                        int i = keys.size();
                        char k = (char) (i < 26 ? 'a' + i : i < 52 ? 'A' + i - 26 : 0x100 + i);
                        palette.addProperty(String.valueOf(k), s.toString());
                        return k;
                    }));
                rows.add(row.toString());
            }
            layers.add(rows);
        }
        JsonObject o = new JsonObject();
        JsonArray size = new JsonArray();
        size.add(sizeX); size.add(sizeY); size.add(sizeZ);
        o.add("size", size);
        o.add("palette", palette);
        o.add("layers", layers);
        return o;
    }
}
