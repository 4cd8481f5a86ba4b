// Stand-in (stubs/): an inventory of numbered slots; a player's also has a held hotbar slot and
// an off hand. Items are stored as copies and handed out as the stored stack.
package standin;

import java.util.HashMap;
import org.bukkit.Material;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class StandInInventory implements PlayerInventory {
    private final ItemStack[] _slots;
    private final String _TITLE;
    private ItemStack _offHand;

    StandInInventory(int size, String title) {
        _slots = new ItemStack[size];
        _TITLE = title;
    }

    public String GetTitle() {
        return _TITLE;
    }

    @Override
    public int getSize() {
        return _slots.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return _slots[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        _slots[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    /** Fills similar stacks first, then empty slots; what finds no room comes back by argument index. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int slot = 0; slot < _slots.length && amount > 0; slot++) {
                ItemStack stack = _slots[slot];
                if (stack == null || !stack.isSimilar(items[i])) continue;
                int moved = Math.min(amount, stack.getMaxStackSize() - stack.getAmount());
                if (moved <= 0) continue;
                stack.setAmount(stack.getAmount() + moved);
                amount -= moved;
            }
            for (int slot = firstEmpty(); slot != -1 && amount > 0; slot = firstEmpty()) {
                ItemStack stack = items[i].clone();
                stack.setAmount(Math.min(amount, stack.getMaxStackSize()));
                _slots[slot] = stack;
                amount -= stack.getAmount();
            }
            if (amount > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(amount);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public HashMap<Integer, ItemStack> all(Material material) {
        HashMap<Integer, ItemStack> found = new HashMap<>();
        for (int slot = 0; slot < _slots.length; slot++) {
            if (_slots[slot] != null && _slots[slot].getType() == material) found.put(slot, _slots[slot]);
        }
        return found;
    }

    @Override
    public int firstEmpty() {
        for (int slot = 0; slot < _slots.length; slot++) {
            if (_slots[slot] == null) return slot;
        }
        return -1;
    }

    @Override
    public ItemStack getItem(EquipmentSlot slot) {
        // Armour slots give an empty stack in this stub, where a server returns the armour being
        // worn; only the hand and the off hand are stored.
        ItemStack item = slot == EquipmentSlot.HAND ? _slots[getHeldItemSlot()] : slot == EquipmentSlot.OFF_HAND ? _offHand : null;
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    @Override
    public void setItem(EquipmentSlot slot, ItemStack item) {
        // Any slot other than the two hands is ignored here, while a server would set that armour
        // piece.
        if (slot == EquipmentSlot.HAND) setItem(getHeldItemSlot(), item);
        else if (slot == EquipmentSlot.OFF_HAND) _offHand = item == null ? null : item.clone();
    }

    @Override
    public int getHeldItemSlot() {
        // Always the first slot in this stub; a server returns the hotbar slot the player has
        // selected, 0 to 8.
        return 0;
    }
}
