/*
 * Pairs a library entry's name with its placement in the world and its own layer state, which the
 * HUD, AutoBuild and the screens read.
 */
package io.renvovex.client;

import io.renvovex.core.placement.Layers;
import io.renvovex.core.placement.Placement;

/** A library entry loaded into the world: where it stands and which of its levels show. */
public final class LoadedPlacement {
    public final String name;
    public final Placement placement;
    public final Layers layers = new Layers();

    LoadedPlacement(String name, Placement placement) {
        this.name = name;
        this.placement = placement;
    }

    /** The entry's simple name without its extension. */
    public String shortName() {
        // "houses/tower.v2.json" gives "tower.v2". A name like ".json" is kept whole, since the
        // dot must come after the first character.
        String simple = name.substring(name.lastIndexOf('/') + 1);
        int dot = simple.lastIndexOf('.');
        return dot > 0 ? simple.substring(0, dot) : simple;
    }
}
