/*
 * Lists every kind of message the sync carries. The interface is sealed, so receivers need to
 * handle only these.
 */
package io.renvovex.core.sync;

import io.renvovex.core.autobuild.AutoBuildOptions;
import io.renvovex.core.model.BlockPos;
import io.renvovex.core.placement.Layers;
import io.renvovex.core.placement.Placement;
import java.util.List;
import java.util.UUID;

/** What the client and the server half of the sync say to each other. */
public sealed interface Message {
    /**
     * STOP is a single enum constant, so receivers compare it with ==.
     */
    enum AutoBuildAction implements Message { STOP }

    /** Build the placement's visible levels for that player, taking items from those chests. */
    record AutoBuildStart(UUID player, Placement placement, Layers layers, List<BlockPos> chests,
                          AutoBuildOptions options) implements Message {}

    /** New options for the running build. */
    record AutoBuildOptionsChanged(AutoBuildOptions options) implements Message {}

    /**
     * placed and total count blocks; note is empty when there is nothing extra to report.
     */
    record AutoBuildStatus(State state, int placed, int total, String note) implements Message {
        public enum State {
            RUNNING, DONE, STOPPED;

            /**
             * DONE and STOPPED both end a run.
             */
            public boolean over() { return this != RUNNING; }
        }
    }
}
