// Stand-in for Minecraft's integrated server: one level, one player; executed tasks run on the next tick.
package net.minecraft.client.server;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class IntegratedServer {
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final ServerPlayer player;

    public IntegratedServer(ServerPlayer player) { this.player = player; }

    /**
     * Always queues the task for the next tick; Minecraft's server runs it at once when called on
     * its own thread.
     */
    public void execute(Runnable task) { tasks.add(task); }

    public void tick() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(l -> l.accept(this));
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        ServerLevel level = player.level();
        return level.dimension().equals(key) ? level : null;
    }

    public PlayerList getPlayerList() { return new PlayerList(); }
    public Commands getCommands() { return new Commands(); }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(); }

    public final class PlayerList {
        public ServerPlayer getPlayer(UUID id) { return player.getUUID().equals(id) ? player : null; }
    }

    public static final class Commands {
        /**
         * Only prints the command; Minecraft's server parses and runs it.
         */
        public void performPrefixedCommand(CommandSourceStack source, String command) { System.out.println("[Server] /" + command); }
    }
}
