// Stand-in for Minecraft's client: one flat singleplayer world shared with the integrated server; each tick a GUI-only frame (HUD, overlay, screen) in Java2D, no world rendering.
package net.minecraft.client;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.UUID;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    public static final int WIDTH = 427, HEIGHT = 240, SCALE = 2;
    private static Minecraft instance;
    public final File gameDirectory;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final Font font = new Font();
    public Player player;
    public Level level;
    public GuiGraphicsExtractor lastFrame;
    private IntegratedServer server;
    private boolean running = true;

    public Minecraft(File gameDirectory) { this.gameDirectory = gameDirectory; instance = this; }

    public static Minecraft getInstance() { return instance; }
    public IntegratedServer getSingleplayerServer() { return server; }
    public Window getWindow() { return new Window(); }
    public boolean isRunning() { return running; }
    public void stop() { running = false; }

    public void joinWorld() {
        ServerPlayer p = new ServerPlayer(UUID.randomUUID());
        server = new IntegratedServer(p);
        player = p;
        level = p.level();
    }

    public void runTick() {
        if (server != null) server.tick();
        while (options.keyToggleGui.consumeClick()) options.hideGui = !options.hideGui;
        if (gui.screen != null) gui.screen.tick();
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.accept(this));
        render();
    }

    private void render() {
        Graphics2D g2 = gameRenderer.frame.createGraphics();
        g2.setColor(new Color(0x87A8D8));
        g2.fillRect(0, 0, WIDTH * SCALE, HEIGHT * SCALE);
        g2.scale(SCALE, SCALE);
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(g2, WIDTH, HEIGHT);
        if (!options.hideGui) {
            HudRenderCallback.EVENT.listeners().forEach(l -> l.accept(g));
            String overlay = gui.hud.overlay.getString();
            g.drawString(font, overlay, (WIDTH - font.width(overlay)) / 2, HEIGHT - 60, 0xFFFFFFFF, true);
        }
        if (gui.screen != null) { // nothing hovers: the stand-in has no pointer
            gui.screen.extractBackground(g, 0, 0, 0);
            gui.screen.extractRenderState(g, 0, 0, 0);
        }
        g2.dispose();
        lastFrame = g;
    }

    public static final class Options {
        public final KeyMapping keyToggleGui = new KeyMapping("Hide GUI", 290);
        public boolean hideGui;
    }

    public final class Gui {
        public final Hud hud = new Hud();
        public Screen screen;
        public Toasts toastManager() { return new Toasts(); }
        public void setScreen(Screen s) {
            screen = s;
            if (s != null) s.init(Minecraft.this, WIDTH, HEIGHT);
        }
    }

    public static final class Hud {
        public Component overlay = Component.empty();
        public Chat getChat() { return new Chat(); }
        /**
         * The animate flag is ignored, and the message stays until it is replaced, whereas
         * Minecraft fades the overlay message after a short time and uses animate to cycle its
         * colour.
         */
        public void setOverlayMessage(Component message, boolean animate) { overlay = message; }
    }

    public static final class Chat { public void clearMessages(boolean history) {} }

    /**
     * clear does nothing here, whereas Minecraft's toast manager drops both the toasts shown and
     * those queued.
     */
    public static final class Toasts { public void clear() {} }

    public static final class GameRenderer {
        private final BufferedImage frame = new BufferedImage(WIDTH * SCALE, HEIGHT * SCALE, BufferedImage.TYPE_INT_RGB);
        public BufferedImage mainRenderTarget() { return frame; }
    }

    public static final class Window {
        /**
         * A fixed handle of 1, whereas Minecraft's window returns its real GLFW window handle.
         */
        public long handle() { return 1; }
        public int getScreenHeight() { return HEIGHT * SCALE; }
    }

    public static final class MouseHandler {
        public void onMove(long window, double x, double y, double dx, double dy) {}
    }
}
