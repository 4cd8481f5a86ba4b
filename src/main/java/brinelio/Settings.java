/*
 * Holds plugin-wide settings: a compile-time development flag, a mutable shop-disabled flag, and
 * static sets of key names grouped by config category (custom messages, GUI names, materials, GUI
 * item names). Main exposes an instance as SETTINGS. The enable and reload paths both write the
 * shop flag, and the command handlers read it.
 */
package brinelio;

import java.util.HashSet;
import java.util.Set;

public final class Settings
{
    // ======================================
    // ================= ENV ================
    // ======================================

    private static final boolean ENVISDEBUG = false;

    // ======================================
    // ============= NON CONFIG =============
    // ======================================

    private boolean shopIsDisabled = false;

    // ======================================
    // ================ KEYS ================
    // ======================================

    // General:

    public static Set<String> RequiredKeysCustomMessages = new HashSet<>(Set.of("expired", "expiredOffline", "destroyed", "destroyedOffline", "cleared", "clearedOffline",
            "noShopPerm", "noPickupPerm", "noPlacePerm", "noBuyPerm", "noClearPerm", "noGivePerm", "noAddPerm", "openShopError", "notEnoughMoney", "brinelioBought",
            "shopDisabled", "forbiddenWorld", "playerMustBeOnline", "ownershipTransferred", "ownershipGranted", "mustBeOwner", "addPlayerPrefix", "addPlayerPrompt",
            "userAlreadyAdded", "cantAddYourself", "invalidPlayer", "userRemoved", "canOnlyRemoveSelf", "removedAll", "removedSpecific", "invalidGiveLevel", "incorrectCommandUsage",
            "flyblockgivenreceiver", "flyblockgivensender", "noFlyblocksFound", "onlyPlayersCanUse", "foundAt", "receiverInventoryFull", "inventoryFull"));

    /**
     * Like the custom-message set above, each set copies a Set.of into a HashSet. Set.of throws on
     * a duplicate or null element while the class initializes, so a repeated key name stops the
     * class from loading. The HashSet copy can still be modified at runtime.
     */
    public static Set<String> RequiredKeysGuiNames = new HashSet<>(Set.of("shopGUI", "rightClickGUI", "usersGUI"));

    public static Set<String> RequiredKeysMaterials = new HashSet<>(Set.of("brinelio", "userMenuGuiAvailableSlot", "userMenuGuiNotAvailableSlot", "infoGuiUserMenu",
            "infoGuiLevel", "infoGuiRadius", "infoGuiDuration", "guiFiller", "guiGoBack"));

    public static Set<String> RequiredKeysGuiItemNames = new HashSet<>(Set.of("fillerSlot", "goBack", "owner", "noUsersLore", "brinelioInShop", "level", "duration",
            "radius", "users", "usersLore", "availableSlot", "availableSlotLore", "notAvailableSlot", "notAvailableSlotLore", "userLore1", "userLore2", "userChatColor"));

    // ======================================
    // ================ METHODS =============
    // ======================================

    public boolean IsDevelopment() {return ENVISDEBUG;}
    /**
     * Starts false. Main sets it true when no economy is found at enable, and reload resets it to
     * whether econ is null.
     */
    public boolean IsShopDisabled() {return shopIsDisabled;}
    public void SetShopDisabled(boolean disabled) {shopIsDisabled = disabled;}
}
