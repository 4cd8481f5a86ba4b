/*
 * Handles clicks in the plugin's three menus, which it recognises by comparing each view's
 * colour-stripped title with configured GUI names, and cancels every such click so items cannot be
 * moved. A shop click maps the slot to a level, then checks permission, balance and inventory
 * space before it takes the money. An info-menu click opens the users menu. A users-menu click is
 * sorted into a go-back, add-user or user-head action. Ownership and user changes act on the
 * brinelio last stored through SetLastClickedBrinelio, which RightClickBrinelioEH sets before
 * opening the info menu.
 */
package brinelio.events;

import brinelio.Main;
import brinelio.data.MaterialKey;
import brinelio.functionality.AddPlayerPrompt;
import brinelio.functionality.Brinelio;
import brinelio.helpers.LoreDataHandler;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.ConversationFactory;
import org.bukkit.conversations.ConversationPrefix;
import org.bukkit.conversations.PluginNameConversationPrefix;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public final class InventoryClickEH implements Listener {
    private final Main _PLUGIN;
    /**
     * Both slot materials are read from config once, when the listener is built, and reused for
     * every click.
     */
    private final Material _AVAILABLESLOTMATERIAL;
    private final Material _PLAYERSLOTMATERIAL;

    public InventoryClickEH(final Main pl) {
        _PLUGIN = pl;
        _AVAILABLESLOTMATERIAL = _PLUGIN.CONFIGMANAGER.GetMaterial(MaterialKey.USERMENU_AVAILABLESLOT);
        _PLAYERSLOTMATERIAL = _PLUGIN.CONFIGMANAGER.GetMaterial(MaterialKey.USERMENU_PLAYERSLOT);
    }
    /**
     * Outcome of sorting a users-menu click; NONE means the click is ignored.
     */
    enum ClickAction {
        NONE,
        GOBACK,
        USER,
        ADDUSER
    }

    @EventHandler
    public void OnInventoryClick(final InventoryClickEvent e) {
        // Colour codes are stripped on both sides, so a configured name with colours still matches
        // the rendered title.
        final String inventoryViewName = ChatColor.stripColor(e.getView().getTitle());
        final boolean invIsBrinelioShop = inventoryViewName.equals(ChatColor.stripColor(_PLUGIN.CONFIGMANAGER.GetGUIName("shopGUI")));
        final boolean invIsBrinelioInfo = inventoryViewName.equals(ChatColor.stripColor(_PLUGIN.CONFIGMANAGER.GetGUIName("rightClickGUI")));
        final boolean invIsBrinelioUsers = inventoryViewName.equals(ChatColor.stripColor(_PLUGIN.CONFIGMANAGER.GetGUIName("usersGUI")));

        if(!invIsBrinelioInfo && !invIsBrinelioShop && !invIsBrinelioUsers) {
            return;
        }
        // Cancelling before any branch runs stops every click in these menus from moving items,
        // including clicks on slots that do nothing.
        e.setCancelled(true);

        // If two configured names were identical, the shop branch would take the click because it
        // is checked first.
        if(invIsBrinelioShop) {
            _handleBrinelioShopClick(e);
            return;
        }
        if(invIsBrinelioInfo) {
            _handleBrinelioInfoClick(e);
            return;
        }
        if(invIsBrinelioUsers) {
            _handleBrinelioUsersClick(e);
            return;
        }
    }

    private void _handleBrinelioInfoClick(final InventoryClickEvent e) {
        // Raw slot indexes start in the top inventory, so 23 addresses the menu itself when that
        // menu has more than 23 slots.
        final int clickedIndex = e.getRawSlot();
        //usersGUI
        if(clickedIndex != 23) {
            return;
        }
        final Inventory usersGUI = _PLUGIN.USERINTERFACES.GetUsersGUI();
        final Player player = (Player) e.getWhoClicked();
        player.openInventory(usersGUI);
    }

    private void _handleBrinelioUsersClick(final InventoryClickEvent e) {
        final int clickedIndex = e.getRawSlot();
        final Player player = (Player) e.getWhoClicked();
        // GOBACK needs no ownership check, while ADDUSER and USER are gated below.
        final ClickAction clickAction = _getClickAction(clickedIndex, player);

        if(clickAction == ClickAction.NONE) {
            return;
        }
        if(clickAction == ClickAction.GOBACK) {
            player.openInventory(_PLUGIN.USERINTERFACES.GetBrinelioRightClickGUI());
            return;
        }
        final boolean playerIsOwner = _playerIsOwner(player);
        if(clickAction == ClickAction.ADDUSER) {
            _clickedAdd(player, playerIsOwner);
            return;
        }
        if(clickAction == ClickAction.USER) {
            final ItemStack clickedItem = player.getOpenInventory().getItem(clickedIndex);
            // A non-owner may act only on the head bearing their own name; for example, a player
            // named Sam may click the head named Sam, which lets them remove themselves.
            if(!playerIsOwner && !_playerIsClickedUser(player, clickedItem)) {
                player.sendMessage(_PLUGIN.CONFIGMANAGER.GetMessage("canOnlyRemoveSelf"));
                return;
            }
            _clickedUser(e, clickedIndex);
            return;
        }
    }

    /**
     * Ownership is judged against the brinelio last stored by SetLastClickedBrinelio, not one tied
     * to this particular click.
     */
    private boolean _playerIsOwner(final Player player) {
        return _PLUGIN.USERINTERFACES.GetLastClickBrinelio().IsBrinelioOwner(player.getName());
    }

    private boolean _playerIsClickedUser(final Player player, final ItemStack clickedItem) {
        // requireNonNull throws if the item has no display name, and colour codes are stripped
        // before the exact comparison with the player name.
        String clickedName = Objects.requireNonNull(clickedItem.getItemMeta().getDisplayName());
        clickedName = ChatColor.stripColor(clickedName);
        return player.getName().equals(clickedName);
    }

    /**
     * Example: raw slot 27 gives GOBACK and slot 40 gives NONE. Slot 12 holding a player head
     * whose lore has the configured userLore1 line gives USER, and a slot with the available-slot
     * material and matching name gives ADDUSER.
     */
    private ClickAction _getClickAction(final int clickedIndex, final Player player) {
        // Accepted slots are 27 plus the rows 10–16 and 19–25.
        final int[] validIndexes = new int[] {27, 10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25};
        if(Arrays.stream(validIndexes).noneMatch(i->i==clickedIndex)) {
            return ClickAction.NONE;
        }
        if(clickedIndex == 27) {
            return ClickAction.GOBACK;
        }
        final ItemStack clickedItem = player.getOpenInventory().getItem(clickedIndex);
        // The head test runs first, so an item passing both tests counts as a user.
        if(_clickedUserSlot(clickedItem)) {
            return ClickAction.USER;
        }
        if(_clickedAvailableSlot(clickedItem)) {
            return ClickAction.ADDUSER;
        }
        return ClickAction.NONE;
    }

    private boolean _clickedAvailableSlot(final ItemStack clickedItem) {
        final Material clickedMaterial = clickedItem.getType();
        final String availableSlotText = _PLUGIN.CONFIGMANAGER.GetGuiItemName("availableSlot");
        // Material and display name must both match; the name comparison is exact, with colours
        // not stripped.
        return clickedMaterial == _AVAILABLESLOTMATERIAL
                && clickedItem.getItemMeta().getDisplayName().equals(availableSlotText);
    }

    private boolean _clickedUserSlot(final ItemStack clickedItem) {
        return clickedItem.getType() == Material.PLAYER_HEAD
                && new LoreDataHandler(clickedItem).LoreContains(_PLUGIN.CONFIGMANAGER.GetGuiItemName("userLore1"));
    }

    private void _clickedAdd(final Player player, final boolean playerIsOwner) {
        if(!playerIsOwner) {
            final String message = _PLUGIN.CONFIGMANAGER.GetMessage("mustBeOwner");
            player.sendMessage(message);
            return;
        }
        final Brinelio fb = _PLUGIN.USERINTERFACES.GetLastClickBrinelio();
        // Permission is checked for the total after adding one; for example, with 2 counted users
        // the player needs add permission for 3.
        final int currentUserCount = _PLUGIN.RemoveNoUsersIfNeeded(fb.GetUsers()).length;
        if(!_PLUGIN.PERMISSIONCHECKER.HasAddPermission(player, currentUserCount + 1)) {
            final String message = _PLUGIN.CONFIGMANAGER.GetMessage("noAddPerm");
            player.sendMessage(message);
            return;
        }
        // Typing "back" ends the conversation, it times out after 10 seconds, and being non-modal
        // lets other chat still reach the player. The second withPrefix replaces the first, so
        // prompts carry the configured addPlayerPrefix text.
        final ConversationFactory factory = new ConversationFactory(_PLUGIN)
                .withPrefix(new PluginNameConversationPrefix(_PLUGIN))
                .withFirstPrompt(new AddPlayerPrompt(_PLUGIN, player))
                .withLocalEcho(false)
                .withEscapeSequence("back")
                .withModality(false)
                .withTimeout(10)
                .withPrefix(new CustomConversationPrefix())
                .thatExcludesNonPlayersWithMessage("Conversation not available in console");

        // The menu is closed before the conversation begins, so the prompt is answered in chat.
        player.closeInventory();
        factory.buildConversation(player).begin();
    }
    private void _clickedUser(final InventoryClickEvent e, final int clickedIndex) {
        final Player player = (Player) e.getWhoClicked();
        final ItemStack clickedItem = player.getOpenInventory().getItem(clickedIndex);
        final String clickedUser = ChatColor.stripColor(clickedItem.getItemMeta().getDisplayName());
        final ClickType clickType = e.getClick();

        // A left click removes the user and a right click hands ownership to them; other click
        // types do nothing. Removal needs no owner check here because the caller already limited
        // non-owners to their own head.
        if(clickType.isLeftClick()) {
            _removePlayerFromBrinelio(player, clickedUser);
        }
        else if(clickType.isRightClick()) {
            if(!_playerIsOwner(player)) {
                player.sendMessage(_PLUGIN.CONFIGMANAGER.GetMessage("mustBeOwner"));
                return;
            }
            _transferOwnershipToPlayer(player, clickedUser);
        }
    }

    /**
     * The first parameter is whoever clicked, which can be a non-owner removing themselves.
     */
    private void _removePlayerFromBrinelio(final Player currentOwner, final String userToRemove) {
        final Brinelio fb = _PLUGIN.USERINTERFACES.GetLastClickBrinelio();
        fb.RemoveUser(userToRemove, true);
        currentOwner.closeInventory();
        String message = _PLUGIN.CONFIGMANAGER.GetMessage("userRemoved");
        message = message.replace("%user%", userToRemove);
        currentOwner.sendMessage(message);
        // The users menu is reopened after the message, so the clicker returns to it.
        currentOwner.openInventory(_PLUGIN.USERINTERFACES.GetUsersGUI());
    }

    private void _transferOwnershipToPlayer(final Player currentOwner, final String userToMakeOwner) {
        // The new owner must be online; otherwise nothing changes.
        if(!_PLUGIN.IsPlayerOnlineByName(userToMakeOwner)) {
            final String message = _PLUGIN.CONFIGMANAGER.GetMessage("playerMustBeOnline");
            currentOwner.sendMessage(message);
            return;
        }
        final Brinelio fb = _PLUGIN.USERINTERFACES.GetLastClickBrinelio();
        // The old owner is added as a user and the new owner is removed from the users before
        // UpdateOwner moves ownership.
        fb.AddUser(currentOwner.getName());
        fb.RemoveUser(userToMakeOwner, false);
        fb.UpdateOwner(currentOwner, userToMakeOwner);
    }

    /**
     * The class is a non-static inner class so it can read the plugin's config for the prefix
     * text.
     */
    class CustomConversationPrefix implements ConversationPrefix
    {
        @NotNull
        @Override
        public String getPrefix(@NotNull ConversationContext conversationContext) {
            return _PLUGIN.CONFIGMANAGER.GetMessage("addPlayerPrefix");
        }
    }

    private void _handleBrinelioShopClick(final InventoryClickEvent e) {
        int amountOfLevels = _PLUGIN.CONFIGMANAGER.GetLevelsToSell();
        // The level count is clamped to 1–28; for example, a configured 40 becomes 28 and 0
        // becomes 1.
        if(amountOfLevels < 1) amountOfLevels = 1;
        if(amountOfLevels > 28) amountOfLevels = 28;
        final int[] brinelioIndexesArr = _PLUGIN.FLYBLOCKHELPER.GetBrinelioShopIndexes(amountOfLevels);
        final List<Integer> brinelioIndexes = Arrays.stream(brinelioIndexesArr).boxed().collect(Collectors.toList());
        final int clickedIndex = e.getRawSlot();

        if(!brinelioIndexes.contains(clickedIndex)) {
            return;
        }
        final Player player = (Player) e.getWhoClicked();
        // The level is the slot's position in the index list plus one; for example, if the indexes
        // were [10, 11, 12], raw slot 12 would be level 3.
        final int clickedBrinelioLevel = brinelioIndexes.indexOf(clickedIndex) + 1;

        if(!_PLUGIN.PERMISSIONCHECKER.HasBuyPermission(player, clickedBrinelioLevel)) {
            String message = _PLUGIN.CONFIGMANAGER.GetMessage("noBuyPerm");
            message = message.replace("%level%", Integer.toString(clickedBrinelioLevel));
            player.sendMessage(message);
            return;
        }
        BuyBrinelio(player, clickedBrinelioLevel);
    }

    /**
     * Balance is checked first, then inventory space, and money is withdrawn only after both pass.
     */
    public void BuyBrinelio(final Player player, final int level) {

        final int fbPrice = _getBrinelioPrice(player, level);

        if(_PLUGIN.econ.getBalance(player) < fbPrice) {
            String message = _PLUGIN.CONFIGMANAGER.GetMessage("notEnoughMoney");
            message = message.replace("%level%", Integer.toString(level));
            player.sendMessage(message);
            return;
        }

        final ItemStack fb = _PLUGIN.FLYBLOCKHELPER.GetBrinelioItemStack(level, player.getName());
        // Space is checked before the withdrawal, so a full inventory costs the player nothing.
        if(!_PLUGIN.CanItemBeAdded(player.getInventory(), fb)) {
            final String message = _PLUGIN.CONFIGMANAGER.GetMessage("inventoryFull");
            player.sendMessage(message);
            return;
        }

        _PLUGIN.econ.withdrawPlayer(player, fbPrice);
        String message = _PLUGIN.CONFIGMANAGER.GetMessage("brinelioBought");
        message = message.replace("%level%", Integer.toString(level));
        player.sendMessage(message);
        player.getInventory().addItem(fb);
    }

    private int _getBrinelioPrice(final Player player, final int brinelioLevel) {
        if(_PLUGIN.PERMISSIONCHECKER.HasNoPayPermission(player)) {
            return 0;
        }
        // Prices form a zero-based list, so level 1 reads element 0; players with the no-pay
        // permission skip the lookup and pay 0.
        return _PLUGIN.CONFIGMANAGER.GetLevelValues().get("prices").get(brinelioLevel-1);
    }
}
