// Stand-in for Minecraft's key binding: a named key counting its presses.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final int key;
    private int clicks;

    /**
     * Minecraft's KeyMapping also takes a category and can be rebound, but here the key stays
     * fixed.
     */
    public KeyMapping(String name, int key) { this.name = name; this.key = key; ALL.add(this); }

    public static void click(int key) { for (KeyMapping k : ALL) if (k.key == key) k.clicks++; }
    public String getName() { return name; }
    public int getDefaultKey() { return key; }
    public boolean consumeClick() { return clicks > 0 && clicks-- > 0; }
}
