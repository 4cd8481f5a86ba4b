package brinelio.events;

import brinelio.Main;
import brinelio.data.BrinelioMetaDataDto;
import brinelio.data.LogLevel;
import brinelio.data.MaterialKey;
import brinelio.data.MessageType;
import brinelio.functionality.Brinelio;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public final class BlockBreakEH implements Listener {
    private final Main _PLUGIN;

    public BlockBreakEH(Main pl){
        _PLUGIN = pl;
    }

    //#region bukkit events
    @EventHandler
    public void OnBlockPickup(BlockBreakEvent e) {
        Block brokenBlock = e.getBlock();
        Player playerWhoBrokeBlock = e.getPlayer();

        // return if broken block was no brinelio
        if (!_PLUGIN.FLYBLOCKHELPER.IsBrinelio(brokenBlock)) return;

        // Looked up now, while the broken block still matches its active entry, and carried into
        // the delayed task.
        Brinelio brinelio = _PLUGIN.FLYBLOCKMANAGER.GetActiveBrinelio(brokenBlock.getLocation());

        // disable normal drop
        e.setDropItems(false);
        // The vanilla drop is suppressed because _dropBrinelio drops the brinelio item with its
        // data instead.
        e.setExpToDrop(0);

        // run with a small delay so other plugins can handle the event first
        new BukkitRunnable() {
            @Override
            public void run() {
                // Runs five ticks later, so any other plugin's change to the block is visible by
                // then.
                _brinelioBreakEvent(brokenBlock, playerWhoBrokeBlock, brinelio);
            }
        }.runTaskLater(_PLUGIN, 5);
    }
    //#endregion

    //#region private methods
    private void _brinelioBreakEvent(Block brokenBlock, Player playerWhoBrokeBlock, Brinelio brinelio) {
        // If the brinelio material is still in place after the delay, another plugin undid the
        // break, so nothing is removed or dropped.
        boolean customItemPluginsCanceledEvent = _PLUGIN.FLYBLOCKHELPER.BlockAtLocationIsBrinelioMaterial(brokenBlock.getLocation());
        if(customItemPluginsCanceledEvent){
            _PLUGIN.Log(LogLevel.DEBUG, "Pickup blocked by other plugin");
            return;
        }

        String blockBreakerName = ChatColor.stripColor(playerWhoBrokeBlock.getName());
        boolean breakerIsOwner = brinelio.IsBrinelioOwner(blockBreakerName);
        // The break-others permission is only checked for non-owners; an owner can always pick up
        // their own block.
        boolean playerIsAllowedToPickup = !breakerIsOwner && _PLUGIN.PERMISSIONCHECKER.HasBreakOthersBlocksPermission(playerWhoBrokeBlock);

        if (!breakerIsOwner && !playerIsAllowedToPickup) {
            String message = _PLUGIN.CONFIGMANAGER.GetMessage("noPickupPerm");
            playerWhoBrokeBlock.sendMessage(message);
            // The break already went through, so the block is rebuilt and no item is dropped.
            _setCancelled(brinelio);
            return;
        }

        // Unregistering comes before disabling flight and dropping the item.
        _PLUGIN.FLYBLOCKMANAGER.RemoveActiveBrinelio(brinelio);
        brinelio.DisableFlightForEveryone(MessageType.None);
        _dropBrinelio(brinelio, brokenBlock.getLocation());
    }

    private void _dropBrinelio(Brinelio fb, Location dropLocation) {
        ItemStack brinelioToDrop = _PLUGIN.FLYBLOCKHELPER.GetBrinelioItemStack(fb);
        dropLocation.getWorld().dropItemNaturally(dropLocation, brinelioToDrop);
    }

    /**
     * Restores the block's material and its metadata from the cached Brinelio, since the break
     * removed both.
     */
    private void _setCancelled(Brinelio brinelio) {
        // put the brinelio material back in place
        brinelio.GetBlock().setType(_PLUGIN.CONFIGMANAGER.GetMaterial(MaterialKey.BRINELIO));

        // restore original Brinelio block metadata
        BrinelioMetaDataDto fbMetaData = new BrinelioMetaDataDto(){{
            Block = brinelio.GetBlock();
            OwnerName = brinelio.GetOwnerName();
            OwnerUUID = brinelio.GetOwnerUUID();
            Level = brinelio.GetLevel();
            Range = brinelio.GetRange();
            Users = brinelio.GetUsers();
        }};
        // Duration is stored only for finite blocks, the same way placement stores it.
        if(brinelio.IsInfinite()){
            fbMetaData.IsInfinite = true;
        }else{
            fbMetaData.DurationLeft = brinelio.GetDurationLeft();
        }
        _PLUGIN.FLYBLOCKHELPER.SetBrinelioMetaData(fbMetaData);
    }
    //#endregion
}
