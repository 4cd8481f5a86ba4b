/*
 * Snapshot of a placement taken before the delayed handling, so a rejected placement can be
 * undone.
 */
package brinelio.data;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class BrinelioPlaceEventDto {
    public Player Player;
    public Block PlacedBlock;
    public ItemStack ItemInHand;
    public EquipmentSlot Hand;
    public int HeldItemSlot;
}
