/*
 * Opens the brinelio menu when a player right-clicks a placed brinelio block with the main hand,
 * provided they own it, are a listed user or are an operator. It also records that brinelio as the
 * one the menus act on.
 */
package brinelio.events;

import brinelio.Main;
import brinelio.functionality.Brinelio;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;

public final class RightClickBrinelioEH implements Listener {
    private final Main _PLUGIN;

    public RightClickBrinelioEH(final Main pl) { _PLUGIN = pl; }

    @EventHandler
    public void OnBrinelioRightClick(final PlayerInteractEvent e) {
        final EquipmentSlot equipmentSlot = e.getHand();

        if(equipmentSlot == null) return;
        // Interact events fire once per hand, so skipping the off hand handles each click once.
        if(equipmentSlot.equals(EquipmentSlot.OFF_HAND)) return;
        if(!e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) return;

        final Block clickedBlock = e.getClickedBlock();

        if(!_PLUGIN.FLYBLOCKHELPER.IsBrinelio(clickedBlock)) return;

        // The event is cancelled before the active-brinelio lookup, so the block's normal
        // interaction is blocked even when no active brinelio is found.
        e.setCancelled(true);
        final Brinelio brinelio = _PLUGIN.FLYBLOCKMANAGER.GetActiveBrinelio(clickedBlock.getLocation());

        if(brinelio == null) { return; }

        final String userName = e.getPlayer().getName();
        if(!brinelio.IsBrinelioOwner(userName) && !brinelio.IsBrinelioUser(userName) && !e.getPlayer().isOp()) {
            final String message = _PLUGIN.CONFIGMANAGER.GetMessage("mustBeOwner");
            e.getPlayer().sendMessage(message);
            return;
        }
        // The brinelio is stored before the menu opens, since the menu click handlers read this
        // last-clicked brinelio.
        _PLUGIN.USERINTERFACES.SetLastClickedBrinelio(brinelio);
        final Inventory gui = _PLUGIN.USERINTERFACES.GetBrinelioRightClickGUI();
        e.getPlayer().openInventory(gui);
    }
}
