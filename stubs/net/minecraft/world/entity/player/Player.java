// Stand-in for Minecraft's player: position, rotation, game mode, abilities and inventory.
package net.minecraft.world.entity.player;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

public class Player {
    private final UUID id;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    protected Vec3 position = new Vec3(0.5, 64, 0.5);
    protected GameType type = GameType.SURVIVAL;
    private float yRot, xRot;

    public Player(UUID id) { this.id = id; }

    public UUID getUUID() { return id; }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float r) { yRot = r; }
    public void setXRot(float r) { xRot = r; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public boolean isCreative() { return type == GameType.CREATIVE; }
    public ItemStack getMainHandItem() { return inventory.getItem(inventory.getSelectedSlot()); }

    /**
     * Only the flying flag; Minecraft's abilities also hold flags such as mayfly and instabuild,
     * and speeds.
     */
    public static final class Abilities { public boolean flying; }
}
