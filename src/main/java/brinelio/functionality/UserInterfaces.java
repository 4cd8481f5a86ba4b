/*
 * Builds three chest inventories for the plugin: a users panel, a details panel opened by
 * right-click, and a shop. Each panel is filled with filler items by _addFillersToGUI, and then
 * chosen slots are overwritten with info items. Their names and materials come from the config
 * manager. The users and details panels read the shared _lastClickedBrinelio field. The shop sizes
 * itself from the configured level count, asks the brinelio helper for slot positions, and pairs
 * those positions in order with one item per level from _getFlyblocksToSell.
 */
package brinelio.functionality;

import brinelio.Main;
import brinelio.data.MaterialKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Builds the users, right-click and shop inventories. The users and right-click GUIs read the
 * brinelio stored by SetLastClickedBrinelio, so it must be set first; with it still null they
 * throw at GetOwnerName. There is one field per instance, so the most recent call wins.
 */
public final class UserInterfaces {

    /**
     * Entry point to the config manager, skull creator, flyblock helper and item-building methods
     * used by every builder here.
     */
    private final Main _PLUGIN;

    public UserInterfaces(Main pl) {
        _PLUGIN = pl;
    }

    /**
     * Nothing clears this field after a GUI is built, so later GUI calls keep using the same
     * brinelio until the setter is called again.
     */
    private Brinelio _lastClickedBrinelio;

    //region Brinelio.java Methods
    public void SetLastClickedBrinelio(Brinelio fb) {
        _lastClickedBrinelio = fb;
    }

    public Brinelio GetLastClickBrinelio() { return _lastClickedBrinelio; }
    //endregion

    //region marker GUI - GetUsersGUI
    public Inventory GetUsersGUI() {
        // Four rows of nine: the owner head sits at slot 4 in the top row, users fill rows two and
        // three, and the back button takes slot 27, the first slot of the bottom row.
        int guiSize = 9 * 4;
        Inventory gui = Bukkit.createInventory(null, guiSize, _PLUGIN.CONFIGMANAGER.GetGUIName("usersGUI"));

        // Fillers must go in before the players, because each setItem overwrites its slot;
        // reversed, the fillers would cover the user heads.
        gui = this._addFillersToGUI(gui, guiSize);
        gui = this._addPlayersToGUI(gui);

        // Color codes are stripped so the bare name can be used both for the skull lookup and for
        // the %owner% placeholder.
        String owner = ChatColor.stripColor(_lastClickedBrinelio.GetOwnerName());

        String ownerInfoName = _PLUGIN.CONFIGMANAGER.GetGuiItemName("owner").replace("%owner%", owner);
        String goBackName = _PLUGIN.CONFIGMANAGER.GetGuiItemName("goBack");

        ItemStack ownerInfo = _PLUGIN.GetNamedItemStack(_PLUGIN.SKULLCREATOR.GetPlayerSkull(owner), ownerInfoName);
        ItemStack back = _PLUGIN.GetNamedItemStack(_PLUGIN.CONFIGMANAGER.GetMaterial(MaterialKey.GOBACK), goBackName);

        gui.setItem(27, back);
        gui.setItem(4, ownerInfo);

        return gui;
    }

    private Inventory _addFillersToGUI(Inventory gui, int guiSize) {
        String displayFillerName = _PLUGIN.CONFIGMANAGER.GetGuiItemName("fillerSlot");
        ItemStack filler = _PLUGIN.GetNamedItemStack(_PLUGIN.CONFIGMANAGER.GetMaterial(MaterialKey.FILLER), displayFillerName);

        for (int i = 0; i < guiSize; i++) {
            gui.setItem(i, filler);
        }

        return gui;
    }

    private Inventory _addPlayersToGUI(Inventory gui) {
        // A stack pops the last user first, so users show in reverse array order; with users [a,
        // b, c], slot 10 gets c, slot 11 gets b and slot 12 gets a.
        Stack<String> playerStack = new Stack<>();

        playerStack.addAll(List.of(_lastClickedBrinelio.GetUsers()));

        int maxBrinelioUsers = _PLUGIN.CONFIGMANAGER.GetMaxBrinelioUsers();


        _lastClickedBrinelio.UpdateMaxUsers(); //the amount of users that can be on the brinelio


        int playerSlotsFilled = 0;
        // Example with a limit of 3 and one user "a": slot 10 shows a, slots 11 and 12 show
        // available, and slots 13-16 and 19-25 show not available.
        for (int i = 10; i < 26; i++) { //10-16,19-25. Excluding 17-18 because that's the border
            if (i == 17 || i == 18) continue;

            ItemStack userInfo = null;

            if (playerSlotsFilled < maxBrinelioUsers) //users on the brinelio
            {
                String player = "";

                if (!playerStack.empty()) //to prevent exception from popping from empty stack
                    player = playerStack.pop();

                // An empty string (which is also what an exhausted stack leaves), a single space,
                // or an entry containing the configured no-users lore text is treated as a
                // placeholder and shown as a free slot rather than a player head.
                if (player.equals("") || player.equals(" ") || player.contains(_PLUGIN.CONFIGMANAGER.GetGuiItemName("noUsersLore", true)))
                    userInfo = _getAvailableIS();
                else
                    userInfo = _getPlayerItemStack(player);

                // This counts every slot within the limit, filled or free. Exactly
                // min(maxBrinelioUsers, 14) slots are user or available; the rest are
                // not-available.
                playerSlotsFilled++;
            } else {
                // Slots past the configured user limit are shown as locked.
                userInfo = _getNotAvailableIS();
            }

            gui.setItem(i, userInfo);
        }

        return gui;
    }

    private ItemStack _getAvailableIS() {
        ItemStack userInfo = _PLUGIN.GetNamedItemStack(_PLUGIN.CONFIGMANAGER.GetMaterial(MaterialKey.USERMENU_AVAILABLESLOT), _PLUGIN.CONFIGMANAGER.GetGuiItemName("availableSlot"));
        String[] lore = {_PLUGIN.CONFIGMANAGER.GetGuiItemName("availableSlotLore")};
        return _PLUGIN.AddLoreToItemStack(userInfo, lore);
    }

    private ItemStack _getNotAvailableIS() {
        Material mat = _PLUGIN.CONFIGMANAGER.GetMaterial(MaterialKey.USERMENU_NOTAVAILABLESLOT);
        ItemStack userInfo = _PLUGIN.GetNamedItemStack(mat, _PLUGIN.CONFIGMANAGER.GetGuiItemName("notAvailableSlot"));
        String[] lore = {_PLUGIN.CONFIGMANAGER.GetGuiItemName("notAvailableSlotLore")};
        return _PLUGIN.AddLoreToItemStack(userInfo, lore);
    }

    private ItemStack _getPlayerItemStack(String playerName) {
        String playerNameChatColor = _PLUGIN.CONFIGMANAGER.GetUserColor();
        // The config color prefix and the name are joined before translation, so the '&' color
        // codes from the config become Minecraft color codes ahead of the name.
        String playerDisplayName = ChatColor.translateAlternateColorCodes('&', playerNameChatColor + playerName);

        ItemStack userInfo = _PLUGIN.GetNamedItemStack(_PLUGIN.SKULLCREATOR.GetPlayerSkull(playerName), playerDisplayName);
        String[] lore = {_PLUGIN.CONFIGMANAGER.GetGuiItemName("userLore1"), _PLUGIN.CONFIGMANAGER.GetGuiItemName("userLore2")};

        return _PLUGIN.AddLoreToItemStack(userInfo, lore);
    }
    //endregion

    //region marker GUI - GetBrinelioRightClickGUI
    public Inventory GetBrinelioRightClickGUI() {
        // The shared field is read once into a local, and every value below is taken from that
        // same object.
        Brinelio clickedBrinelio = this._lastClickedBrinelio;

        int guiSize = 36;
        Inventory gui = Bukkit.createInventory(null, guiSize, _PLUGIN.CONFIGMANAGER.GetGUIName("rightClickGUI"));

        String owner = ChatColor.stripColor(clickedBrinelio.GetOwnerName());
        int level = clickedBrinelio.GetLevel();

        String duration = "";

        // An infinite brinelio shows the infinity sign instead of its remaining duration.
        if (clickedBrinelio.IsInfinite()) duration = "∞";
        else duration = Integer.toString(clickedBrinelio.GetDurationLeft());

        int radius = clickedBrinelio.GetRange();

        // brinelio guiName strings
        String levelInfoName = _PLUGIN.CONFIGMANAGER.GetGuiItemName("level").replace("%level%", Integer.toString(level));
        String ownerInfoName = _PLUGIN.CONFIGMANAGER.GetGuiItemName("owner").replace("%owner%", owner);
        String durationInfoName = _PLUGIN.CONFIGMANAGER.GetGuiItemName("duration").replace("%duration%", duration);
        String radiusInfoName = _PLUGIN.CONFIGMANAGER.GetGuiItemName("radius").replace("%radius%", Integer.toString(radius));
        String usersInfoName = _PLUGIN.CONFIGMANAGER.GetGuiItemName("users");

        // materials
        ItemStack levelInfo = _PLUGIN.GetNamedItemStack(_PLUGIN.CONFIGMANAGER.GetMaterial(MaterialKey.INFO_LEVEL), levelInfoName);
        ItemStack durationInfo = _PLUGIN.GetNamedItemStack(_PLUGIN.CONFIGMANAGER.GetMaterial(MaterialKey.INFO_DURATION), durationInfoName);
        ItemStack radiusInfo = _PLUGIN.GetNamedItemStack(_PLUGIN.CONFIGMANAGER.GetMaterial(MaterialKey.INFO_RADIUS), radiusInfoName);
        ItemStack ownerInfo = _PLUGIN.GetNamedItemStack(_PLUGIN.SKULLCREATOR.GetPlayerSkull(owner), ownerInfoName);

        ItemStack usersInfo = _PLUGIN.GetNamedItemStack(_PLUGIN.CONFIGMANAGER.GetMaterial(MaterialKey.INFO_USERMENU), usersInfoName);
        usersInfo = _PLUGIN.AddLoreToItemStack(usersInfo, new String[] { _PLUGIN.CONFIGMANAGER.GetGuiItemName("usersLore")});

        // Fillers are laid down before the five info items, which then replace filler in their
        // slots.
        gui = this._addFillersToGUI(gui, guiSize);

        // Level, duration and radius are spaced across the second row at slots 11, 13 and 15;
        // owner and users sit in the third row at slots 21 and 23.
        gui.setItem(11, levelInfo);
        gui.setItem(13, durationInfo);
        gui.setItem(15, radiusInfo);
        gui.setItem(21, ownerInfo);
        gui.setItem(23, usersInfo);

        return gui;
    }
    //endregion

    //region marker GUI - ShopGUI

    public Inventory GetShopGUI() {
        int amountOfLevelsToSell = _PLUGIN.CONFIGMANAGER.GetLevelsToSell();
        // minimum size for gui is 27 slots. Max is 9 rows.
        if (amountOfLevelsToSell < 1) amountOfLevelsToSell = 1;
        // The clamp keeps the size between 3 and 6 rows: 1 level gives ceil(1/7)+2 = 3 rows (27
        // slots), and 28 levels gives ceil(28/7)+2 = 6 rows (54 slots).
        if (amountOfLevelsToSell > 28) amountOfLevelsToSell = 28;

        // This is a double so the division keeps its fraction; with ints, 10 / 7 would give 1 and
        // the ceil would have no effect.
        double slotsInRow = 7;

        // For example, 10 levels gives ceil(10 / 7) = 2 rows, plus 2 border rows, so 4 rows and 36
        // slots. This must match the row count in GetBrinelioShopIndexes.
        double guiRows = Math.ceil(amountOfLevelsToSell / slotsInRow) + 2; //+2 for outside rows with filler items


        int guiSize = (int)guiRows * 9;
        String guiName = _PLUGIN.CONFIGMANAGER.GetGUIName("shopGUI");

        Inventory gui = Bukkit.createInventory(null, guiSize, guiName);

        gui = this._addFillersToGUI(gui, guiSize);

        // The helper returns exactly amountOfLevelsToSell indexes for this clamped range, matching
        // the list length, so get(i) pairs each slot with the item for level i + 1.
        int[] shopIndexes = _PLUGIN.FLYBLOCKHELPER.GetBrinelioShopIndexes(amountOfLevelsToSell);
        List<ItemStack> flyblocksInShop = this._getFlyblocksToSell(amountOfLevelsToSell);

        for (int i = 0; i < shopIndexes.length; i++) {
            int currentIndex = shopIndexes[i];
            gui.setItem(currentIndex, flyblocksInShop.get(i));
        }

        return gui;
    }

    private List<ItemStack> _getFlyblocksToSell(int amountOfLevelsToSell) {
        List<ItemStack> flyblocksToSell = new ArrayList<ItemStack>();

        // Each list is indexed by level minus one and must hold at least amountOfLevelsToSell
        // entries, or get throws IndexOutOfBoundsException.
        Map<String, List<Integer>> levelValues = _PLUGIN.CONFIGMANAGER.GetLevelValues(); //dictionary of ranges, durations, and prices
        List<Integer> ranges = levelValues.get("ranges");
        List<Integer> durations = levelValues.get("durations");
        List<Integer> prices = levelValues.get("prices");

        String brinelioLevel;
        String brinelioItemName;
        ItemStack brinelioToSell;
        Integer durationFromConfig;
        String duration;

        for (int i = 0; i < amountOfLevelsToSell; i++)
        {
            // Shop levels are numbered from 1, while list positions start at 0.
            brinelioLevel = String.valueOf(i + 1);
            brinelioItemName = _PLUGIN.CONFIGMANAGER.GetGuiItemName("brinelioInShop");
            brinelioItemName = brinelioItemName.replace("%level%", brinelioLevel);
            brinelioToSell = _PLUGIN.GetNamedItemStack(_PLUGIN.CONFIGMANAGER.GetMaterial(MaterialKey.BRINELIO), brinelioItemName);

            durationFromConfig = durations.get(i);

            // A configured duration of -1 means infinite; this unboxes the Integer, so a null
            // entry would throw NullPointerException.
            if (durationFromConfig == -1) duration = "∞";
            else duration = Integer.toString(durationFromConfig);

            String[] lore = new String[] {
                    ChatColor.GRAY + "Range: " + ChatColor.WHITE + ranges.get(i),
                    ChatColor.GRAY + "Duration: " + ChatColor.WHITE + duration + ChatColor.GRAY + " minutes",
                    ChatColor.GRAY + "Price: " + ChatColor.WHITE + prices.get(i)
            };

            brinelioToSell = _PLUGIN.AddLoreToItemStack(brinelioToSell, lore);

            flyblocksToSell.add(brinelioToSell);
        }

        return flyblocksToSell;
    }

    //endregion
}
