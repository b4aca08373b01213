// Stand-in for Minecraft's screenshot: the last GUI frame as a PNG in <game dir>/screenshots.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;
import javax.imageio.ImageIO;
import net.minecraft.network.chat.Component;

public final class Screenshot {
    /**
     * The downscale argument is ignored here, whereas Minecraft shrinks the capture by that
     * factor.
     */
    public static void grab(File gameDir, String name, BufferedImage frame, int downscale, Consumer<Component> done) {
        File file = new File(new File(gameDir, "screenshots"), name);
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(frame, "png", file);
            done.accept(Component.literal("Saved screenshot as " + name));
        } catch (IOException e) {
            done.accept(Component.literal("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
