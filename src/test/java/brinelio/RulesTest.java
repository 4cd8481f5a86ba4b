/*
 * Checks the rules that the jobs rest on, one branch at a time: shop slot layout, permission
 * levels, lore parsing, the XZ range square, room in an inventory, user list limits, placement
 * refusals and conversions, users GUI refusals, config fallbacks and loading the saved file. Most
 * tests start the plugin with Config edits to reach one branch. They then call plugin members such
 * as FLYBLOCKHELPER, PERMISSIONCHECKER and CONFIGMANAGER directly instead of going through
 * commands. Console asserts match the exact log text, spelling included.
 */
package brinelio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brinelio.data.MaterialKey;
import brinelio.data.MessageType;
import brinelio.functionality.Brinelio;
import brinelio.helpers.BrinelioHelper;
import brinelio.helpers.LoreDataHandler;
import brinelio.helpers.PermissionChecker;
import brinelio.helpers.PermissionRegister;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/**
 * The rules, branches and error paths the jobs rest on.
 */
class RulesTest extends PluginTestBase {
    @Test
    void ShopIndexesForEachCount() throws Exception {
        Start();
        BrinelioHelper helper = plugin.FLYBLOCKHELPER;
        // Up to 7 items fit centred in row two (slots 10 to 16): up to 4 are spaced one slot
        // apart, 5 are side by side, 6 leave the middle slot 13 empty, and 7 fill the row.
        int[][] expected = {{13}, {12, 14}, {11, 13, 15}, {10, 12, 14, 16}, {11, 12, 13, 14, 15}, {10, 11, 12, 14, 15, 16}, {10, 11, 12, 13, 14, 15, 16}};
        for (int count = 1; count <= 7; count++) assertArrayEquals(expected[count - 1], helper.GetBrinelioShopIndexes(count));
        // From 8 items on, slots fill left to right over 10-16, 19-25, 28-34 and 37-43, skipping
        // the edge columns, so index 21 starts the fourth row at 37.
        assertArrayEquals(new int[] {10, 11, 12, 13, 14, 15, 16, 19}, helper.GetBrinelioShopIndexes(8));
        int[] full = helper.GetBrinelioShopIndexes(28);
        assertEquals(28, full.length);
        assertEquals(37, full[21]);
        assertEquals(43, full[27]);
    }

    @Test
    void ShopGuiRowsFollowTheLevels() throws Exception {
        // Eight levels need a value for each level in every list; otherwise the shop would be
        // disabled (see ConfigFallbacksAreLogged).
        Config("amountOfLevelsToSell: 3", "amountOfLevelsToSell: 8").Config("brinelioRanges: .*", "brinelioRanges: [1, 2, 3, 4, 5, 6, 7, 8]")
                .Config("brinelioDurations: .*", "brinelioDurations: [1, 2, 3, 4, 5, 6, 7, 8]").Config("brinelioPrices: .*", "brinelioPrices: [1, 2, 3, 4, 5, 6, 7, 8]").Start();
        Inventory shop = plugin.USERINTERFACES.GetShopGUI();
        // Eight items take a second item row, so the shop grows to 36 slots, and level 8 sits at
        // slot 19.
        assertEquals(36, shop.getSize());
        assertEquals("Brinelio level 8 [Range: 8, Duration: 8 minutes, Price: 8]", Describe(shop.getItem(19)));
    }

    @Test
    void PermissionLevelsDefaultsAndChildren() throws Exception {
        Start();
        PermissionChecker checker = plugin.PERMISSIONCHECKER;
        // Levels above the granted number are refused: buy3 allows 3 but not 4, and place2 allows
        // 2 but not 3.
        StandInPlayer bob = Join("Bob", "brinelio.buy3", "brinelio.place2");
        assertTrue(checker.HasBuyPermission(bob, 3));
        assertFalse(checker.HasBuyPermission(bob, 4));
        // A buy permission also lets the player open the shop, as Cid's buyAll below shows through
        // the child permission brinelio.shop.
        assertTrue(checker.HasShopPermission(bob));
        assertTrue(checker.HasPlacePermission(bob, 2));
        assertFalse(checker.HasPlacePermission(bob, 3));
        assertFalse(checker.HasNoPayPermission(bob));
        assertFalse(checker.HasClearPermission(bob));
        StandInPlayer cid = Join("Cid", "brinelio.buyAll");
        assertTrue(checker.HasBuyPermission(cid, 28));
        assertTrue(cid.hasPermission("brinelio.shop"));
        StandInPlayer dan = Join("Dan");
        // An op passes every check here, up to level 28.
        server.Op("Dan");
        assertTrue(checker.HasPlacePermission(dan, 28));
        assertTrue(checker.HasNoPayPermission(dan));
        assertTrue(checker.HasBreakOthersBlocksPermission(dan));
        assertTrue(checker.HasReloadPermission(dan));
        // Bob has no add permission, yet level 14 passes, because addPermissionRequired is false
        // by default (UsersGuiRefusals turns it on).
        assertTrue(checker.HasAddPermission(bob, 14));
        PermissionRegister.RegisterPermissions();
        // The total is checked after RegisterPermissions runs a second time, so the repeat must
        // not add entries.
        assertEquals(9 + 28 + 28 + 14, server.getPluginManager().getPermissions().size());
    }

    @Test
    void LoreParsing() throws Exception {
        Start();
        // The owner name contains a space and there are two users; each field must come back from
        // the lore unchanged.
        ItemStack item = plugin.FLYBLOCKHELPER.GetBrinelioItemStack(2, 20, "45", "Ann Lee", new String[] {"Bob", "Cid"});
        LoreDataHandler lore = new LoreDataHandler(item);
        assertTrue(lore.IsBrinelioLore());
        assertEquals(2, lore.GetFBLevel());
        assertEquals(20, lore.GetFBRange());
        assertEquals("45", lore.GetFBDuration());
        assertEquals("Ann Lee", lore.GetFBOwnerName());
        assertArrayEquals(new String[] {"Bob", "Cid"}, lore.GetFBUsers());
        // LoreContains compares whole coloured lines, so the bare word "Range" does not match.
        assertTrue(lore.LoreContains(ChatColor.GRAY + "Range: " + ChatColor.WHITE + 20));
        assertFalse(lore.LoreContains("Range"));
        assertFalse(new LoreDataHandler(new ItemStack(Material.STONE)).IsBrinelioLore());
        assertFalse(new LoreDataHandler(new ItemStack(Material.AIR)).IsBrinelioLore());
        // Plain uncoloured Level and Range lines on stone are not taken as brinelio lore.
        assertFalse(new LoreDataHandler(plugin.AddLoreToItemStack(new ItemStack(Material.STONE), new String[] {"Level: 1", "Range: 5"})).IsBrinelioLore());
    }

    @Test
    void XZRangeIsAnInclusiveSquareOnBlockCoordinates() throws Exception {
        Start();
        World world = server.getWorld("world");
        Location center = new Location(world, 10, 64, 10);
        // Positions are floored to blocks: 15.9 is block 15, which is 5 from 10 and inside range
        // 5; z 5 is 5 off as well, and height 300 is ignored.
        assertTrue(plugin.IsInXZRange(center, new Location(world, 15.9, 300, 5), 5));
        // Block 16 is 6 off, just outside.
        assertFalse(plugin.IsInXZRange(center, new Location(world, 16, 64, 10), 5));
        // 4.5 floors to block 4, which is 6 from 10.
        assertFalse(plugin.IsInXZRange(center, new Location(world, 10, 64, 4.5), 5));
        // -0.5 floors to block -1, so it is out of range 0 even though the raw distance is only
        // 0.5.
        assertFalse(plugin.IsInXZRange(new Location(world, 0, 0, 0), new Location(world, -0.5, 0, 0), 0));
    }

    @Test
    void IncludeHeightInRadiusMeasuresInThreeDimensions() throws Exception {
        Config("includeHeightInRadius: false", "includeHeightInRadius: true").Start();
        StandInPlayer ann = Join("Ann", "brinelio.placeAll");
        PlaceActive("Ann", 1, 10, 64, 10);
        // Sixteen blocks straight up is inside on XZ but 16 away in three dimensions, past range
        // 10.
        server.Tp("Ann", 10, 80, 10, null);
        server.Tick(10);
        assertFalse(ann.getAllowFlight());
        // 6 on x and 8 up gives √(36+64) = 10, the edge, which still counts.
        server.Tp("Ann", 16, 72, 10, null);
        server.Tick(10);
        assertTrue(ann.getAllowFlight());
        // The same coordinates in another world are never in range.
        server.Tp("Ann", 10, 64, 10, "world_nether");
        server.Tick(10);
        assertFalse(ann.getAllowFlight());
    }

    @Test
    void RoomForOneMoreItem() throws Exception {
        Start();
        Inventory inventory = Join("Bob").getInventory();
        ItemStack item = plugin.FLYBLOCKHELPER.GetBrinelioItemStack(1, "Bob");
        for (int slot = 0; slot < 36; slot++) inventory.setItem(slot, new ItemStack(Material.STONE));
        // All 36 storage slots hold stone, so there is no empty slot for a brinelio.
        assertFalse(plugin.CanItemBeAdded(inventory, item));
        // Each slot holds a single stone, so another stone can stack onto any of them.
        assertTrue(plugin.CanItemBeAdded(inventory, new ItemStack(Material.STONE)));
        inventory.setItem(5, item);
        // A matching brinelio stack in slot 5 gives room to stack onto.
        assertTrue(plugin.CanItemBeAdded(inventory, item));
        // A level 2 item differs from level 1, so it cannot merge with that stack.
        assertFalse(plugin.CanItemBeAdded(inventory, plugin.FLYBLOCKHELPER.GetBrinelioItemStack(2, "Bob")));
        inventory.getItem(5).setAmount(64);
        // At 64 the stack is full and there is no room again.
        assertFalse(plugin.CanItemBeAdded(inventory, item));
    }

    @Test
    void UserLists() throws Exception {
        Config("maxBrinelioUsers: 5", "maxBrinelioUsers: 2").Start();
        Join("Ann", "brinelio.placeAll");
        Block block = PlaceActive("Ann", 1, 10, 64, 10);
        Brinelio brinelio = Active(block);
        // A red "Bob" and a plain "Bob" end up as one entry, so colour is stripped before the
        // duplicate check.
        brinelio.AddUser(ChatColor.RED + "Bob");
        brinelio.AddUser("Bob");
        brinelio.AddUser("Cid");
        brinelio.AddUser("Dan");
        // AddUser does not enforce the limit: three users are stored although the maximum is 2.
        assertEquals("Bob, Cid, Dan", Meta(block, "fbUsers"));
        // UpdateMaxUsers keeps the first two users and queues the dropped Dan with
        // MessageType.None.
        brinelio.UpdateMaxUsers();
        assertEquals(List.of("Bob", "Cid"), List.of(brinelio.GetUsers()));
        assertEquals("Bob, Cid", Meta(block, "fbUsers"));
        assertEquals(MessageType.None, plugin.FLYBLOCKMANAGER.GetDisableFlightOnJoinList().get("Dan"));
        // Removing a name that is not in the list changes nothing.
        brinelio.RemoveUser("Eve", true);
        assertEquals(List.of("Bob", "Cid"), List.of(brinelio.GetUsers()));
        brinelio.RemoveUser("Cid", true);
        assertEquals("Bob", Meta(block, "fbUsers"));
        // Removing Cid rewrites the metadata and puts Cid in the login queue.
        assertTrue(plugin.FLYBLOCKMANAGER.GetDisableFlightOnJoinList().containsKey("Cid"));
    }

    @Test
    void RemovedUserKeepsFlightInRangeOfAnotherOwnBlock() throws Exception {
        Start();
        Join("Ann", "brinelio.placeAll");
        StandInPlayer bob = Join("Bob", "brinelio.placeAll");
        Block block = PlaceActive("Ann", 1, 10, 64, 10);
        PlaceActive("Bob", 1, 5, 64, 5);
        Active(block).AddUser("Bob");
        server.Tick(10);
        // Bob owns a block of his own in range, so losing his place as a user on Ann's block does
        // not take his flight.
        Active(block).RemoveUser("Bob", true);
        assertTrue(bob.getAllowFlight());
    }

    @Test
    void PlacementIsRefused() throws Exception {
        // The nether is banned, so Ann's placement there is refused.
        Config("bannedWorlds: \\[\\]", "bannedWorlds: [world_nether]").Start();
        StandInPlayer ann = Join("Ann", "brinelio.placeAll");
        StandInPlayer bob = Join("Bob", "brinelio.placeAll");
        StandInPlayer cid = Join("Cid");
        server.Tp("Ann", 0, 64, 0, "world_nether");
        Console("brinelio give Ann 1");
        server.Place("Ann", 5, 64, 5);
        // Bob holds an item owned by Ann; with transferOwnershipOnDrop off by default, he is
        // refused as not the owner.
        bob.getInventory().setItem(0, plugin.FLYBLOCKHELPER.GetBrinelioItemStack(1, "Ann"));
        server.Place("Bob", 6, 64, 6);
        // Cid has no place permission at all.
        Console("brinelio give Cid 2");
        server.Place("Cid", 7, 64, 7);
        server.Tick(5);
        assertEquals("Brinelios cannot be placed in this world.", Last(ann));
        assertEquals("You must be the owner of this brinelio.", Last(bob));
        assertEquals("You may not place a level 2 brinelio.", Last(cid));
        assertEquals(Material.AIR, server.getWorld("world_nether").getBlockAt(5, 64, 5).getType());
        assertEquals(Material.AIR, server.getWorld("world").getBlockAt(6, 64, 6).getType());
        // Every refused item stays in slot 0 with its lore intact, and no block becomes active.
        for (StandInPlayer player : List.of(ann, bob, cid)) assertTrue(new LoreDataHandler(player.getInventory().getItem(0)).IsBrinelioLore());
        assertTrue(plugin.FLYBLOCKMANAGER.GetActiveFlyblocks().isEmpty());
    }

    @Test
    void PlacementConvertsOwnerModelAndMaterial() throws Exception {
        // With transferOwnershipOnDrop on, Bob may place Ann's item and becomes its owner, and the
        // user list is reset instead of keeping Bob as a user.
        Config("transferOwnershipOnDrop: false", "transferOwnershipOnDrop: true").Start();
        Join("Bob", "brinelio.placeAll");
        Join("Cid", "brinelio.placeAll");
        Join("Dan", "brinelio.placeAll");
        server.GetPlayer("Bob").getInventory().setItem(0, plugin.FLYBLOCKHELPER.GetBrinelioItemStack(1, 10, "30", "Ann", new String[] {"Bob"}));
        server.Place("Bob", 6, 64, 6);
        // An item with only plain Level, Range and Duration lines is accepted: the placer becomes
        // owner and the numbers are kept.
        ItemStack oldModel = plugin.AddLoreToItemStack(new ItemStack(Material.BEACON), new String[] {"Level: 2", "Range: 20", "Duration: 60"});
        server.GetPlayer("Cid").getInventory().setItem(0, oldModel);
        server.Place("Cid", 7, 64, 7);
        ItemStack oldMaterial = plugin.FLYBLOCKHELPER.GetBrinelioItemStack(3, "Dan");
        // A level 3 item of another material is placed as the configured beacon and stays
        // infinite.
        oldMaterial.setType(Material.GLOWSTONE);
        server.GetPlayer("Dan").getInventory().setItem(0, oldMaterial);
        server.Place("Dan", 8, 64, 8);
        server.Tick(5);
        Block bobs = server.getWorld("world").getBlockAt(6, 64, 6);
        Block cids = server.getWorld("world").getBlockAt(7, 64, 7);
        Block dans = server.getWorld("world").getBlockAt(8, 64, 8);
        assertEquals(List.of("Bob", "No users"), List.of(Meta(bobs, "fbOwner"), Meta(bobs, "fbUsers")));
        assertEquals(List.of("Cid", "2", "20", "60"), List.of(Meta(cids, "fbOwner"), Meta(cids, "fbLevel"), Meta(cids, "fbRange"), Meta(cids, "fbDurationLeft")));
        assertEquals(List.of("Dan", "true"), List.of(Meta(dans, "fbOwner"), Meta(dans, "fbIsInfinite")));
        assertEquals(Material.BEACON, dans.getType());
        assertEquals(3, plugin.FLYBLOCKMANAGER.GetActiveFlyblocks().size());
    }

    @Test
    void OthersMayBreakWithPermission() throws Exception {
        Start();
        Join("Ann", "brinelio.placeAll");
        Join("Bob", "brinelio.breakOthersBlocks");
        PlaceActive("Ann", 1, 10, 64, 10);
        // breakOthersBlocks lets Bob break Ann's block, and the drop still names Ann as owner.
        server.Break("Bob", 10, 64, 10);
        server.Tick(5);
        assertTrue(plugin.FLYBLOCKMANAGER.GetActiveFlyblocks().isEmpty());
        assertTrue(Describe(server.GetDrops("world").get(0)).contains("Owner: Ann"));
    }

    @Test
    void UsersGuiRefusals() throws Exception {
        // With addPermissionRequired on, adding needs a brinelio.add permission.
        Config("addPermissionRequired: false", "addPermissionRequired: true").Start();
        StandInPlayer ann = Join("Ann", "brinelio.placeAll");
        StandInPlayer bob = Join("Bob");
        Join("Cid");
        Block block = PlaceActive("Ann", 1, 10, 64, 10);
        // The user slots list Cid at 10 and Bob at 11, as the replies below show.
        Active(block).AddUser("Bob");
        Active(block).AddUser("Cid");
        // Bob is only a user, yet he can open both GUIs; the refusals come from clicks inside the
        // users GUI.
        OpenUsersGui("Bob");
        // Slot 12 is free, and only the owner may add users.
        server.Click("Bob", 12, ClickType.LEFT);
        assertEquals("You must be the owner of this brinelio.", Last(bob));
        // A user may only remove themselves, and slot 10 is Cid.
        server.Click("Bob", 10, ClickType.LEFT);
        assertEquals("You can only remove yourself.", Last(bob));
        // Handing over ownership with a right click is for the owner only.
        server.Click("Bob", 11, ClickType.RIGHT);
        assertEquals("You must be the owner of this brinelio.", Last(bob));
        server.Quit("Cid");
        OpenUsersGui("Ann");
        // A handover needs the new owner online, and Cid has quit.
        server.Click("Ann", 10, ClickType.RIGHT);
        assertEquals("That player must be online.", Last(ann));
        server.Click("Ann", 12, ClickType.LEFT);
        // Ann has no add permission yet; add3 then allows a third user.
        assertEquals("You may not add more users.", Last(ann));
        server.Perm("Ann", "brinelio.add3", true);
        server.Click("Ann", 12, ClickType.LEFT);
        server.Chat("Ann", "bob");
        // The name is matched without regard to case, so "bob" is already a user; the refusal is
        // second to last because another line follows it.
        assertEquals("That player is already a user.", ann.Messages.get(ann.Messages.size() - 2));
        // Typing "back" ends the conversation without adding anyone.
        server.Chat("Ann", "back");
        assertFalse(ann.isConversing());
        // Bob removing himself is allowed and leaves Cid alone.
        server.Click("Bob", 11, ClickType.LEFT);
        assertEquals("Bob was removed.", Last(bob));
        assertEquals(List.of("Cid"), List.of(Active(block).GetUsers()));
    }

    @Test
    void ConfigFallbacksAreLogged() throws Exception {
        // Two prices for three levels, DIAMOND (an item, not a block), one unknown world, and two
        // lines blanked out so that their keys are missing.
        Config("brinelioPrices: .*", "brinelioPrices: [100, 250]").Config("  brinelio: BEACON", "  brinelio: DIAMOND")
                .Config("bannedWorlds: \\[\\]", "bannedWorlds: [world_nether, moon]").Config("  expired: .*", "")
                .Config("transferOwnershipOnDrop: false", "").Start();
        // Fewer values than levels disable the shop.
        assertTrue(plugin.SETTINGS.IsShopDisabled());
        assertEquals(Material.TARGET, plugin.CONFIGMANAGER.GetMaterial(MaterialKey.BRINELIO));
        // The unknown world "moon" is dropped and the nether is kept.
        assertEquals(List.of(server.getWorld("world_nether")), plugin.CONFIGMANAGER.GetBannedWorlds());
        // A missing message key returns this fixed text instead of null.
        assertEquals("Message not found in config.yml", plugin.CONFIGMANAGER.GetMessage("expired"));
        for (String logged : List.of("[ERROR] the amount of values set for either brinelioRanges, brinelioDurations or brinelioPrices is less then the value of amountOfLevelsToSell",
                "[ERROR] Material set for brinelio in config is invalid, material must be a block! Settings it to material: TARGET",
                "[WARNING] Value 'moon' in 'bannedWorlds' is not a valid world and will be ignored",
                "[WARNING] One or more message keys are missing in the config.yml and could cause problems",
                "[WARNING] No value for 'transferOwnershipOnDrop' set in config. Setting it to false")) {
            // The logged text is passed as the failure message, so a failing run names the missing
            // line.
            assertTrue(ConsoleText().contains(logged), logged);
        }
    }

    @Test
    void UnknownMaterialIsLogged() throws Exception {
        // An unknown material name for a GUI key is logged with both the name and the key.
        Config("  guiGoBack: ARROW", "  guiGoBack: NOT_A_MATERIAL").Start();
        assertTrue(ConsoleText().contains("[ERROR] Given material ('NOT_A_MATERIAL') could not be found for key ('guiGoBack')"));
    }

    @Test
    void EmptyConfigIsReplacedByTheDefault() throws Exception {
        File config = new File(folder, "plugins/Brinelio/config.yml");
        config.getParentFile().mkdirs();
        // An existing but empty file, not a missing one, triggers the replacement with the bundled
        // default.
        Files.writeString(config.toPath(), "");
        Start();
        assertTrue(ConsoleText().contains("[WARNING] Config is empty, saving default values and loading these."));
        assertEquals(Files.readString(new File("target/classes/config.yml").toPath()), Files.readString(config.toPath()));
    }

    @Test
    void SavedFileIsEmptiedOnLoadAndPlainFlagsQueueWithoutMessage() throws Exception {
        File saved = new File(folder, "plugins/Brinelio/flyblocks.yml");
        saved.getParentFile().mkdirs();
        // Entry "0" has few fields and an unknown world and is not restored, while entry "1" is
        // complete. In the queue, the plain flag 'true' becomes MessageType.None and "Destroyed"
        // keeps its type.
        Files.writeString(saved.toPath(), "fbCount: 2\n'0': {owner: Ann, location: {x: 1, y: 2, z: 3, world: gone}}\n'1': {uuid: x, owner: Ann, level: 2, duration: 7, range: 20, isInfinite: 'false',"
                + " location: {x: 1, y: 2, z: 3, world: world}, users: {userCount: 2, u0: Bob, u1: Cid}}\nexpiredWhileOffline: {Eve: 'true', Fay: Destroyed}\n");
        Start();
        Brinelio brinelio = plugin.FLYBLOCKMANAGER.GetActiveFlyblocks().get(0);
        assertEquals(List.of("Bob", "Cid"), List.of(brinelio.GetUsers()));
        assertEquals(7, brinelio.GetDurationLeft());
        assertEquals(MessageType.None, plugin.FLYBLOCKMANAGER.GetDisableFlightOnJoinList().get("Eve"));
        assertEquals(MessageType.Destroyed, plugin.FLYBLOCKMANAGER.GetDisableFlightOnJoinList().get("Fay"));
        YamlConfiguration file = YamlConfiguration.loadConfiguration(saved);
        // After loading, the file is emptied: fbCount is 0 and the entry keys are gone.
        assertEquals(0, file.getInt("fbCount"));
        assertFalse(file.contains("0"));
    }
}
