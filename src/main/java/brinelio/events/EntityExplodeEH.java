package brinelio.events;

import brinelio.Main;
import brinelio.data.MessageType;
import brinelio.functionality.Brinelio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.ItemStack;

public class EntityExplodeEH implements Listener {
    private final Main _PLUGIN;

    public EntityExplodeEH (Main pl){
        _PLUGIN = pl;
    }

    //#region plugin events
    @EventHandler
    public void OnBlockExplode(EntityExplodeEvent e) {
        // This is the event's own list; the filtered copies below leave it unchanged.
        List<Block> originalBlockList = e.blockList();

        // return if zero flyblocks exploded
        ArrayList<Block> explodedBlocksWhichAreFlyblocks = new ArrayList<>(originalBlockList.stream()
                .filter(b -> _PLUGIN.FLYBLOCKHELPER.IsBrinelio(b))
                .toList());
        // With no flyblocks involved, the vanilla explosion handling is left untouched.
        if(explodedBlocksWhichAreFlyblocks.size() == 0) return;

        // separate Flyblocks from other blocks
        ArrayList<Block> blockList = new ArrayList<>(originalBlockList.stream()
                .filter(b -> !_PLUGIN.FLYBLOCKHELPER.IsBrinelio(b))
                .toList());

        // get yield property
        float initialYield = e.getYield();

        // cancel normal block drops by disabling yield
        e.setYield(0);

        // handle exploded flyblocks
        _dropExplodedFlyblocks(explodedBlocksWhichAreFlyblocks);

        // handle other exploded blocks
        _dropOtherExplodedBlocks(blockList, e.getEntity(), initialYield);
    }
    //#endregion

    //#region private methods
    private void _dropExplodedFlyblocks(ArrayList<Block> explodedBlocksWhichAreFlyblocks) {
        explodedBlocksWhichAreFlyblocks.forEach(block -> {
            // disable Brinelio for Players
            Brinelio fb = new Brinelio(_PLUGIN, block);

            _PLUGIN.FLYBLOCKMANAGER.RemoveActiveBrinelio(fb);
            fb.DisableFlightForEveryone(MessageType.Destroyed);

            // randomize drop
            if(_shouldBlockBeDropped()){
                ItemStack itemDrop = _PLUGIN.FLYBLOCKHELPER.GetBrinelioItemStack(fb);
                block.getWorld().dropItemNaturally(block.getLocation(), itemDrop);
            }
        });
    }

    private boolean _shouldBlockBeDropped(){
        int dropPercentage = _PLUGIN.CONFIGMANAGER.GetDropPercentage();
        // nextInt returns 0 to 99, and passing means a value below dropPercentage. With 0 it never
        // drops; with 100, it always drops.
        return ThreadLocalRandom.current().nextInt(0,100) < dropPercentage;
    }

    private void _dropOtherExplodedBlocks(ArrayList<Block> explodedBlocks, Entity entity, float yield){
        // return if zero blocks exploded
        if(explodedBlocks.size() == 0) return;

        int explodedBlockAmount = explodedBlocks.size();
        float yieldPercentage = yield * 100;

        // calculate amount of blocks to drop
        int amountOfBlockToDrop = Math.round(explodedBlockAmount / (float) 100 * yieldPercentage);

        // randomize blocks to be dropped
        Collections.shuffle(explodedBlocks);

        // drop items for random subset of blocks
        for (int i = 0; i < amountOfBlockToDrop && i < explodedBlockAmount; i++) {
            Block block = explodedBlocks.get(i);
            // An AIR tool means drops are computed as if broken by hand.
            Collection<ItemStack> drops = block.getDrops(new ItemStack(Material.AIR), entity);
            drops.forEach(drop -> {
                block.getWorld().dropItemNaturally(block.getLocation(), drop);
            });
        }
    }
    //#endregion
}
