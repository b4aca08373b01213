// Stand-in for Minecraft's button: a widget that runs its action when pressed while active.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public interface OnPress { void onPress(Button button); }

    private final OnPress onPress;

    public Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /**
     * Inactive buttons are skipped here, whereas Minecraft's onPress runs the action regardless
     * and checks active only when handling clicks and keys.
     */
    public void onPress() { if (active) onPress.onPress(this); }
}
