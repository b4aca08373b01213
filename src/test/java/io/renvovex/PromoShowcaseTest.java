/*
 * Boots with a ghost distance of 24, records where the player starts, and after 100 ticks checks
 * the build placed 16 blocks off on x and z. It then lets the showcase finish and quit by itself.
 * Finally it expects sixteen screenshots, the player back at the exact start position in survival
 * mode, and the configured ghost distance unchanged.
 */
package io.renvovex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The promo showcase run, in its own JVM with RENVOVEX_PROMO=1 and RENVOVEX_SELFTEST_QUIT=1. */
class PromoShowcaseTest {
    @Test
    void shootsTheSixteenScenesAndRestoresThePlayer() throws Exception {
        Game.start("{\"ghostDistance\": 24}");
        Vec3 home = Game.mc.player.position();
        var o = Game.mc.player.blockPosition().offset(16, 0, 16);
        Game.ticks(100);
        // The first wrong block sits on the build's outer face.
        int outer = 0;
        // 784 cells are 7 by 7 by 16: i % 7 is the x offset, i / 7 % 7 the z offset and i / 49 the
        // y offset, so i = 50 gives x 1, y 1, z 0.
        for (int i = 0; i < 784; i++)
            if (Game.mc.level.getBlockState(o.offset(i % 7, i / 49, i / 7 % 7)).is(Blocks.MOSSY_COBBLESTONE)) outer += i % 7 % 6 * (i / 7 % 7 % 6) == 0 ? 1 : 0;
        // Exactly one mossy cobblestone on the side faces; any in the interior aren't counted.
        assertEquals(1, outer);
        Game.ticks(5000);
        // The run has to stop the game itself, because Game.ticks returns as soon as the game
        // stops running.
        assertEquals(false, Game.mc.isRunning(), "the run quits by itself");
        try (Stream<Path> files = Files.list(Game.dir.resolve("screenshots"))) {
            List<String> shots = files.map(p -> p.getFileName().toString()).sorted().toList();
            assertEquals(16, shots.size());
            assertEquals(List.of("bc-promo-01-hero.png", "bc-promo-16-guide.png"), List.of(shots.get(0), shots.get(15)));
        }
        // A distance of exactly 0, so the player's position is restored precisely, not only to the
        // same block.
        assertEquals(0, home.distanceTo(Game.mc.player.position()));
        // The cast holds because the stub's joinWorld makes the client player a ServerPlayer.
        assertEquals(GameType.SURVIVAL, ((ServerPlayer) Game.mc.player).gameMode.getGameModeForPlayer());
        assertEquals(24, io.renvovex.client.RenvoVexClient.config().ghostDistance);
    }
}
