/*
 * Each Entry carries its default ARGB colour; the settings screen shows the config's current value
 * beside each.
 */
package io.renvovex.core.hud;

/** The HUD's colours (ARGB), with their defaults; the config keeps the user's own. */
public final class Palette {
    public enum Entry {
        GHOST(0xFF7FD4FF), MISSING(0xFFFFD966), WRONG(0xFFFF6B6B), SELECTION(0xFFB58CFF);

        public final int color;

        Entry(int color) { this.color = color; }
    }
}
