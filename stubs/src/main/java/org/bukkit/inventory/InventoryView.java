// Stand-in (stubs/): Bukkit API type with only the members Brinelio, bStats and the stand-in server call.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract String getTitle();

    /** Raw slots number the top inventory first, then the bottom one. */
    public ItemStack getItem(int slot) {
        int topSize = getTopInventory().getSize();
        if (slot < 0) return null;
        return slot < topSize ? getTopInventory().getItem(slot) : getBottomInventory().getItem(slot - topSize);
    }
}
