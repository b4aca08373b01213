// Stand-in for Minecraft's server player: the one player, the same object the client holds.
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final GameMode gameMode = new GameMode();
    private final ServerLevel level = new ServerLevel();

    public ServerPlayer(UUID id) { super(id); }

    public ServerLevel level() { return level; }
    /**
     * Only stores the mode; Minecraft's also updates abilities such as flying.
     */
    public void setGameMode(GameType type) { this.type = type; }
    public void onUpdateAbilities() {}
    public void teleportTo(double x, double y, double z) { position = new net.minecraft.world.phys.Vec3(x, y, z); }

    public final class GameMode {
        public GameType getGameModeForPlayer() { return type; }
    }
}
