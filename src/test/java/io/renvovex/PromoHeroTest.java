/*
 * Boots with an empty config, so the first-run guide isn't marked as seen. It then ticks up to
 * 5000 times and expects exactly ten screenshots, checking the first and last of the sorted names.
 */
package io.renvovex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

/** The promo hero run, in its own JVM with RENVOVEX_PROMO_HERO=1 as well. */
class PromoHeroTest {
    @Test
    void shootsTheTenCloseUps() throws Exception {
        Game.start("{}");
        Game.ticks(5000);
        try (Stream<Path> files = Files.list(Game.dir.resolve("screenshots"))) {
            List<String> shots = files.map(p -> p.getFileName().toString()).sorted().toList();
            assertEquals(10, shots.size());
            assertEquals(List.of("bc-hero-01-placing-a.png", "bc-hero-10-inside-d.png"), List.of(shots.get(0), shots.get(9)));
        }
    }
}
