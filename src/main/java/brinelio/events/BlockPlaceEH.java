package brinelio.events;

import brinelio.Main;
import brinelio.data.BrinelioMetaDataDto;
import brinelio.data.BrinelioPlaceEventDto;
import brinelio.data.LogLevel;
import brinelio.data.MaterialKey;
import brinelio.functionality.Brinelio;
import brinelio.helpers.LoreDataHandler;

import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.jetbrains.annotations.NotNull;

public final class BlockPlaceEH implements Listener {
    private final Main _PLUGIN;

    public BlockPlaceEH(Main pl){
        _PLUGIN = pl;
    }

    //#region plugin events
    @EventHandler
    public void OnBrinelioPlace(BlockPlaceEvent e) {
        Player player = e.getPlayer();
        EquipmentSlot hand = e.getHand();
        ItemStack itemInHand = player.getInventory().getItem(hand);

        // return if placed item is not a brinelio
        if (!_PLUGIN.FLYBLOCKHELPER.IsBrinelioItem(itemInHand)) return;

        BrinelioPlaceEventDto eventDto = new BrinelioPlaceEventDto() {{
            Player = player;
            // A copy is kept because the stack in the slot is used up by the placement; the copy
            // is put back if placement is cancelled.
            ItemInHand = new ItemStack(itemInHand);
            Hand = hand;
            HeldItemSlot = player.getInventory().getHeldItemSlot();
            PlacedBlock = e.getBlockPlaced();
        }};

        // fire the actual place event with small delay so other plugins can handle the event first
        new BukkitRunnable() {
            @Override
            public void run() {
                _brinelioPlaceEvent(eventDto);
            }
        }.runTaskLater(_PLUGIN, 5);
    }

    private void _brinelioPlaceEvent(BrinelioPlaceEventDto eventDto) {

        // Get variables from Dto
        Player player = eventDto.Player;
        Block placedBlock = eventDto.PlacedBlock;
        Location blockLocation = eventDto.PlacedBlock.getLocation();
        ItemStack itemInHand = eventDto.ItemInHand;

        // This is the reverse of the break check: the material must still be present, or another
        // plugin cancelled the placement. An item of an old material places that material, which
        // is converted below.
        boolean customItemPluginsCanceledEvent = _PLUGIN.FLYBLOCKHELPER.BlockAtLocationIsBrinelioMaterial(blockLocation) || placedBlock.getType() == itemInHand.getType();
        if(!customItemPluginsCanceledEvent){
            _PLUGIN.Log(LogLevel.DEBUG, "Placement blocked by other plugin");
            return;
        }

        // Destroy block if player is in a banned world
        if (_playerIsInBannedWorld(player)) {
            // The block becomes air and the item goes back to the hand that placed it.
            _cancelPlacement(eventDto);
            String message = _PLUGIN.CONFIGMANAGER.GetMessage("forbiddenWorld");
            player.sendMessage(message);
            return;
        }

        // Get variables
        String playerName = ChatColor.stripColor(player.getName());

        // Convert Flyblocks to new model / material
        if(_isOldBrinelioModel(itemInHand)) {
            // Old-model items, with fewer than five lore lines, are rebuilt with the placer as
            // owner, so they always pass the owner check below.
            itemInHand = _convertToNewBrinelioModel(itemInHand, playerName);
        }

        if(_hasOldMaterial(itemInHand)) {
            itemInHand = _convertToNewBrinelioMaterial(itemInHand);
            // The placed block still has the old material and is switched to the configured
            // brinelio material as well.
            placedBlock.setType(_PLUGIN.CONFIGMANAGER.GetMaterial(MaterialKey.BRINELIO));
        }

        // Set owner
        boolean transferOwnershipOnDrop = _PLUGIN.CONFIGMANAGER.GetTransferOwnershipOnDrop();
        // get info from lore
        LoreDataHandler loreHandler = new LoreDataHandler(itemInHand);
        // Get owner from dropped FB
        String owner = loreHandler.GetFBOwnerName();
        // Owners are compared by name with color codes stripped.
        boolean placerIsBrinelioOwner = owner.equals(playerName);
        boolean ownershipWasTransferred = false;
        if (!placerIsBrinelioOwner) {
            // Cancel placement if it is not allowed to change the owner
            if (!transferOwnershipOnDrop) {
                _cancelPlacement(eventDto);
                String message = _PLUGIN.CONFIGMANAGER.GetMessage("mustBeOwner");
                player.sendMessage(message);
                return;
            } else {
                _PLUGIN.Log(LogLevel.DEBUG, "Changed owner from " + owner + " to " + playerName);
                owner = playerName;
                ownershipWasTransferred = true;
            }
        }

        // Check place permission
        int brinelioLevel = loreHandler.GetFBLevel();
        // The permission check runs after the owner handling and uses the level read from the
        // lore.
        boolean playerHasPlacePermission = _PLUGIN.PERMISSIONCHECKER.HasPlacePermission(player, brinelioLevel);
        if (!playerHasPlacePermission) {
            String message = _PLUGIN.CONFIGMANAGER.GetMessage("noPlacePerm");
            message = message.replace("%level%", Integer.toString(brinelioLevel));
            player.sendMessage(message);
            _cancelPlacement(eventDto);
            return;
        }

        // get users
        String[] users = loreHandler.GetFBUsers();

        _PLUGIN.Log(LogLevel.DEBUG, "Users from lorehander: " + String.join(",", users));

        // remove new owner from users
        if(ownershipWasTransferred & _playerIsInUserArray(users, playerName)) {
            users = _removePlayerFromUsers(users, playerName);
        }

        // create metadata for new brinelio
        Block finalPlacedBlock = placedBlock;
        String finalOwner = owner;
        String[] finalUsers = users;
        BrinelioMetaDataDto fbMetaData = new BrinelioMetaDataDto(){{
            Block = finalPlacedBlock;
            OwnerName = finalOwner;
            // The UUID is always the placer's, even when only the owner name was kept.
            OwnerUUID = player.getUniqueId().toString();
            Level = brinelioLevel;
            Range = loreHandler.GetFBRange();
            Users = finalUsers;
        }};

        // handle duration or infinite
        int durationLeft = 0;
        boolean isInfinite = false;
        String fbDuration = loreHandler.GetFBDuration();
        // "∞" marks an infinite block; any other value must parse as an integer, or parseInt
        // throws NumberFormatException.
        if(fbDuration.equals("∞")){
            isInfinite = true;
            fbMetaData.IsInfinite = true;
        }else{
            durationLeft = Integer.parseInt(fbDuration);
            fbMetaData.DurationLeft = durationLeft;
        }

        // store brinelio metadata on the placed block
        placedBlock = _PLUGIN.FLYBLOCKHELPER.SetBrinelioMetaData(fbMetaData);

        // Create Brinelio instance for manager
        Brinelio brinelio = new Brinelio(_PLUGIN, placedBlock);

        // DurationLeft/Timer will not be handled for infinite Flyblocks
        if(!isInfinite){
            // The remaining duration is set before the end time is computed from it.
            brinelio.UpdateDurationLeft(durationLeft);
            brinelio.UpdateEndTime();
        }

        // register brinelio with manager
        _PLUGIN.FLYBLOCKMANAGER.AddActiveBrinelio(brinelio);
    }

    private void _cancelPlacement(BrinelioPlaceEventDto dto) {
        // Cleared through the location, so whatever block currently stands there becomes air.
        dto.PlacedBlock.getLocation().getBlock().setType(Material.AIR);
        // Overwrites the slot placed from with the copy saved before the delay, even if the player
        // has selected another hotbar slot since.
        if (dto.Hand == EquipmentSlot.HAND) dto.Player.getInventory().setItem(dto.HeldItemSlot, dto.ItemInHand);
        else dto.Player.getInventory().setItem(dto.Hand, dto.ItemInHand);
    }
    //#endregion

    //#region private methods
    private String[] _removePlayerFromUsers(String[] users, String playerName){
        // remove name via helper method
        users = _PLUGIN.RemoveElementFromArray(users, playerName);
        // add noUsers placeholders if needed
        users = _PLUGIN.AddNoUsersIfNeeded(users);

        return users;
    }

    private boolean _playerIsInUserArray(String[]  users, String playerName){
        return Arrays.stream(users).anyMatch(user -> user.equals(playerName));
    }

    private boolean _isOldBrinelioModel(@NotNull ItemStack item){
        // Fewer than five lore lines counts as the old model.
        return item.getItemMeta().getLore().size() < 5;
    }

    private boolean _hasOldMaterial(@NotNull ItemStack item){
        // Any material other than the configured brinelio material counts as old.
        return !item.getType().equals(_PLUGIN.CONFIGMANAGER.GetMaterial(MaterialKey.BRINELIO));
    }

    private ItemStack _convertToNewBrinelioMaterial(@NotNull ItemStack item) {
        // Changes the given stack in place and returns that same stack.
        item.setType(_PLUGIN.CONFIGMANAGER.GetMaterial(MaterialKey.BRINELIO));
        return item;
    }

    private ItemStack _convertToNewBrinelioModel(ItemStack item, String ownerName) {

        // get info from lore
        LoreDataHandler loreHandler = new LoreDataHandler(item);

        // Only level, range and duration carry over from the old lore, with the new owner name;
        // users are not passed.
        item = _PLUGIN.FLYBLOCKHELPER.GetBrinelioItemStack(
                loreHandler.GetFBLevel(),
                loreHandler.GetFBRange(),
                loreHandler.GetFBDuration(),
                ownerName
        );

        return item;
    }

    private boolean _playerIsInBannedWorld(Player player){
        List<World> bannedWorlds = _PLUGIN.CONFIGMANAGER.GetBannedWorlds();
        // Worlds are matched by equals against the configured banned list.
        return bannedWorlds.stream().anyMatch(w -> w.equals(player.getWorld()));
    }
    //#endregion
}
