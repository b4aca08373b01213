/*
 * Gets a wanted item into the player's selected slot, from the hotbar, the rest of the inventory
 * or, in creative, out of nothing.
 */
package io.renvovex.client.easyplace;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** Puts the item the build needs into the player's hand. */
public final class EasyPlace {
    private EasyPlace() {}

    /** Selects it in the hotbar, else swaps it in from the inventory, else in creative makes it. */
    public static void pick(Minecraft mc, ItemStack want) {
        Inventory inv = mc.player.getInventory();
        int sel = inv.getSelectedSlot();
        // Slots 0 to 35, the first nine being the hotbar; the first stack of the same item wins,
        // whatever its count.
        for (int i = 0; i < 36; i++) {
            ItemStack s = inv.getItem(i);
            if (s.isEmpty() || !s.getItem().equals(want.getItem())) continue;
            if (i < 9) {
                inv.setSelectedSlot(i);
            } else {
                // Swaps: the selected slot's stack moves to the found slot and the found stack
                // goes into the hand.
                inv.setItem(i, inv.getItem(sel));
                inv.setItem(sel, s);
            }
            return;
        }
        // Only when no stack was found, and only in creative, is the selected slot overwritten
        // with want.
        if (mc.player.isCreative()) inv.setItem(sel, want);
    }
}
