// Stand-in (stubs/): what a player has open: a top inventory with its title, above the player's own.
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public final class StandInView extends InventoryView {
    private final StandInPlayer _PLAYER;
    private final StandInInventory _TOP;

    StandInView(StandInPlayer player, StandInInventory top) {
        _PLAYER = player;
        _TOP = top;
    }

    @Override
    public Inventory getTopInventory() {
        return _TOP;
    }

    @Override
    public Inventory getBottomInventory() {
        return _PLAYER.getInventory();
    }

    @Override
    public HumanEntity getPlayer() {
        return _PLAYER;
    }

    @Override
    public String getTitle() {
        return _TOP.GetTitle();
    }
}
