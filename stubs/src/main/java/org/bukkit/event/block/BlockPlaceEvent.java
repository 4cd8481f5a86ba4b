// Stand-in (stubs/): Bukkit API type with only the members Brinelio, bStats and the stand-in server call.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.EquipmentSlot;

public class BlockPlaceEvent extends Event implements Cancellable {
    private final Block placedBlock;
    private final Player player;
    private final EquipmentSlot hand;
    private boolean cancel;

    /**
     * Bukkit's constructor also takes the replaced block state, the block placed against, the item
     * in hand and canBuild; this stub keeps only the block, the player and the hand.
     */
    public BlockPlaceEvent(Block placedBlock, Player thePlayer, EquipmentSlot hand) {
        this.placedBlock = placedBlock;
        this.player = thePlayer;
        this.hand = hand;
    }

    public Block getBlockPlaced() {
        return placedBlock;
    }

    public Player getPlayer() {
        return player;
    }

    public EquipmentSlot getHand() {
        return hand;
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
