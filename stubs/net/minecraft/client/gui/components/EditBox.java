// Stand-in for Minecraft's text field: a widget holding the text typed into it.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    public EditBox(int x, int y, int width, int height) { super(x, y, width, height, Component.empty()); }

    /**
     * No length limit applies here, whereas Minecraft's EditBox cuts a value to its maximum
     * length, 32 by default.
     */
    public void setValue(String value) { setMessage(Component.literal(value)); }
    public String getValue() { return getMessage().getString(); }
}
