/*
 * Runs each plugin job end to end on the test server and checks the resulting messages, block
 * metadata, inventories and console lines. Each test gets a fresh plugin from
 * PluginTestBase.Start, often after Config edits. The base helpers (PlaceActive, OpenUsersGui,
 * Active, Last, Describe) do most of the setup. Tick counts matter: a placed block turns active
 * only on the 5th tick, and flight changes are read after 10 ticks. Update-check lines depend on
 * the static LatestVersion answer that the base class serves for https requests.
 */
package brinelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brinelio.data.MessageType;
import brinelio.functionality.Brinelio;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/**
 * One test a job (J1 to J25 of JOBS.md), each driven through the stand-in server.
 */
class JobsTest extends PluginTestBase {
    /**
     * Strips colour codes from the display name of the item in a slot; an empty slot fails here
     * because there is no item meta to read.
     */
    static String Name(Inventory inventory, int slot) {
        return ChatColor.stripColor(inventory.getItem(slot).getItemMeta().getDisplayName());
    }

    /**
     * Title of the player's open view without colours; with no plugin GUI open, the tests expect
     * the default title "Inventory" (see J13).
     */
    static String Title(StandInPlayer player) {
        return ChatColor.stripColor(player.getOpenInventory().getTitle());
    }

    /** Ann owns a level 1 brinelio at 10 64 10 with the user Bob, and both stood in range for a check. */
    Block StartWithUserBob() throws Exception {
        Start();
        Join("Ann", "brinelio.placeAll");
        Join("Bob");
        Block block = PlaceActive("Ann", 1, 10, 64, 10);
        Active(block).AddUser("Bob");
        // Ten ticks let the range check run, so both players are granted flight before the test
        // acts; J16 relies on Bob flying at the start.
        server.Tick(10);
        return block;
    }

    @Test
    void J01_LoadAndEnable() throws Exception {
        Start();
        assertTrue(plugin.isEnabled());
        // Registered permissions reach buy level 28 and add level 14, the same maxima that J22
        // clamps config values to.
        assertNotNull(server.getPluginManager().getPermission("brinelio.all"));
        assertNotNull(server.getPluginManager().getPermission("brinelio.buy28"));
        assertNotNull(server.getPluginManager().getPermission("brinelio.add14"));
        File config = new File(folder, "plugins/Brinelio/config.yml");
        // The folder starts empty, so the config must be a byte-for-byte copy of the bundled
        // default in target/classes.
        assertEquals(Files.readString(new File("target/classes/config.yml").toPath()), Files.readString(config.toPath()));
        assertTrue(new File(folder, "plugins/Brinelio/flyblocks.yml").exists());
        // A serverUuid in the bStats config shows that metrics were set up during enable.
        assertNotNull(YamlConfiguration.loadConfiguration(new File(folder, "plugins/bStats/config.yml")).getString("serverUuid"));
        // 3 is the bundled amountOfLevelsToSell; J02 and J22 rewrite this exact line.
        assertEquals(3, plugin.CONFIGMANAGER.GetLevelsToSell());
    }

    @Test
    void J02_Reload() throws Exception {
        Start();
        StandInPlayer bob = Join("Bob");
        server.As("Bob", "brinelio reload");
        // Bob has no reload permission, so he gets the refusal and nothing is reloaded.
        assertEquals("You may not reload Brinelio.", Last(bob));
        File config = new File(folder, "plugins/Brinelio/config.yml");
        // The file is changed on disk and the shop flag is set in memory, so the reload must both
        // reread the file (2 levels) and reset the flag to false.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("amountOfLevelsToSell: 3", "amountOfLevelsToSell: 2"));
        plugin.SETTINGS.SetShopDisabled(true);
        Console("brinelio reload");
        // Reload starts a new update check on an async task; waiting for it makes that task's log
        // line present before the count below.
        server.GetScheduler().AwaitAsync();
        assertTrue(ConsoleText().contains("[Brinelio] [INFO] Reloaded Brinelio plugin"));
        assertFalse(plugin.SETTINGS.IsShopDisabled());
        assertEquals(2, plugin.CONFIGMANAGER.GetLevelsToSell());
        // LatestVersion stays null, so the https handler throws both times: once at start and once
        // at reload, giving exactly two warnings.
        assertEquals(2, server.ConsoleLines.stream().filter(line -> line.contains("Unable to check for updates")).count());
    }

    @Test
    void J03_ShopGui() throws Exception {
        Start();
        Console("brinelio shop");
        // The shop is a GUI, so the console sender is turned away.
        assertTrue(ConsoleText().contains("Only players can use this command."));
        StandInPlayer bob = Join("Bob");
        // A bare "brinelio" with no subcommand is also treated as a shop request, so it gets the
        // same permission refusal.
        server.As("Bob", "brinelio");
        assertEquals("You may not open the brinelio shop.", Last(bob));
        server.Perm("Bob", "brinelio.shop", true);
        server.As("Bob", "brinelio shop");
        Inventory shop = bob.getOpenInventory().getTopInventory();
        assertEquals("Brinelio shop", Title(bob));
        // With 3 levels the shop is three rows (27 slots), and the items sit at 11, 13 and 15, as
        // in RulesTest's index table.
        assertEquals(27, shop.getSize());
        assertEquals("Brinelio level 1 [Range: 10, Duration: 30 minutes, Price: 100]", Describe(shop.getItem(11)));
        // Level 3 has duration -1 in the bundled config (see the pattern in J11), which is shown
        // as ∞.
        assertEquals("Brinelio level 3 [Range: 30, Duration: ∞ minutes, Price: 1000]", Describe(shop.getItem(15)));
    }

    @Test
    void J04_Buy() throws Exception {
        Start();
        StandInPlayer bob = Join("Bob", "brinelio.buy1");
        // 150 buys one level 1 brinelio at price 100 and leaves 50, which is too little for a
        // second one.
        server.SetMoney("Bob", 150);
        server.As("Bob", "brinelio shop");
        server.Click("Bob", 11, ClickType.LEFT);
        assertEquals("You bought a level 1 brinelio.", Last(bob));
        assertEquals(50, server.GetMoney("Bob"));
        assertTrue(Describe(bob.getInventory().getItem(0)).contains("Owner: Bob"));
        server.Click("Bob", 11, ClickType.LEFT);
        assertEquals("You do not have enough money for a level 1 brinelio.", Last(bob));
        // Slot 13 is level 2, and only brinelio.buy1 was granted.
        server.Click("Bob", 13, ClickType.LEFT);
        assertEquals("You may not buy a level 2 brinelio.", Last(bob));
        // With noPay the purchase costs nothing: the stack in slot 0 grows to 2 while the money
        // stays at 50.
        server.Perm("Bob", "brinelio.noPay", true);
        server.Click("Bob", 11, ClickType.LEFT);
        assertEquals(2, bob.getInventory().getItem(0).getAmount());
        assertEquals(50, server.GetMoney("Bob"));
    }

    @Test
    void J05_Give() throws Exception {
        Start();
        StandInPlayer bob = Join("Bob");
        server.As("Bob", "brinelio give Bob 1");
        assertEquals("You may not give brinelios.", Last(bob));
        // Four bad forms follow: missing level, offline player, non-numeric level, and level 4
        // when only 3 are sold; the assert reads the last four console lines.
        Console("brinelio give Bob");
        Console("brinelio give Nobody 1");
        Console("brinelio give Bob x");
        Console("brinelio give Bob 4");
        assertEquals(List.of("Usage: /brinelio give <player> <level>", "That player is not online.", "Usage: /brinelio give <player> <level>",
                "The level must be from 1 to 3."), server.ConsoleLines.subList(server.ConsoleLines.size() - 4, server.ConsoleLines.size()));
        Console("brinelio give Bob 2");
        // The receiver is told the sender's name; the console appears as CONSOLE.
        assertEquals("You got a level 2 brinelio from CONSOLE.", Last(bob));
        assertEquals("Brinelio [Level: 2, Range: 20, Duration: 60 minutes, Owner: Bob, Users: No users]", Describe(bob.getInventory().getItem(0)));
        // Slot 0 holds the level 2 brinelio and slots 1 to 35 get stone, so all 36 storage slots
        // are taken; a level 1 item cannot stack onto level 2 (see RoomForOneMoreItem).
        for (int slot = 1; slot < 36; slot++) bob.getInventory().setItem(slot, new ItemStack(Material.STONE));
        Console("brinelio give Bob 1");
        assertTrue(ConsoleText().endsWith("That player has no room for a brinelio."));
    }

    @Test
    void J06_Clear() throws Exception {
        Start();
        StandInPlayer ann = Join("Ann", "brinelio.placeAll");
        Join("Cid", "brinelio.placeAll");
        Block annsBlock = PlaceActive("Ann", 1, 10, 64, 10);
        // A second owner's block far away makes sure that clearing Ann leaves exactly one active
        // block.
        Block cidsBlock = PlaceActive("Cid", 1, 40, 64, 40);
        StandInPlayer bob = Join("Bob");
        server.As("Bob", "brinelio clear Ann");
        assertEquals("You may not clear brinelios.", Last(bob));
        Console("brinelio clear Ann");
        assertEquals(Material.AIR, annsBlock.getType());
        assertEquals("Your brinelio was cleared.", Last(ann));
        assertTrue(ConsoleText().endsWith("The brinelios of Ann were cleared."));
        assertEquals(1, plugin.FLYBLOCKMANAGER.GetActiveFlyblocks().size());
        // Cid is offline at the clear-all, so he is queued with MessageType.Cleared to be told on
        // his next join (see J20).
        server.Quit("Cid");
        Console("brinelio clear all");
        assertEquals(Material.AIR, cidsBlock.getType());
        assertTrue(plugin.FLYBLOCKMANAGER.GetActiveFlyblocks().isEmpty());
        assertEquals(MessageType.Cleared, plugin.FLYBLOCKMANAGER.GetDisableFlightOnJoinList().get("Cid"));
    }

    @Test
    void J07_Locations() throws Exception {
        Start();
        StandInPlayer ann = Join("Ann", "brinelio.placeAll");
        server.As("Ann", "brinelio locations");
        assertEquals("You have no active brinelios.", Last(ann));
        // A negative z checks that coordinates are printed as given.
        PlaceActive("Ann", 1, 10, 64, -3);
        server.As("Ann", "brinelio locations");
        assertEquals("Brinelio at x: 10 y: 64 z: -3", Last(ann));
    }

    @Test
    void J08_UnknownSubcommand() throws Exception {
        Start();
        // "fly" is not a subcommand, so the usage line listing every subcommand is the reply.
        Console("brinelio fly");
        assertTrue(ConsoleText().endsWith("Usage: /brinelio [shop | reload | locations | give <player> <level> | clear <player|all>]"));
    }

    @Test
    void J09_Place() throws Exception {
        Start();
        // brinelio.place1 allows placing level 1 only, which is enough here.
        StandInPlayer ann = Join("Ann", "brinelio.place1");
        Console("brinelio give Ann 1");
        server.Place("Ann", 10, 64, 10);
        Block block = server.getWorld("world").getBlockAt(10, 64, 10);
        // Four ticks are not enough and the fifth activates the block, which is why PlaceActive
        // waits 5 ticks.
        server.Tick(4);
        assertFalse(plugin.FLYBLOCKMANAGER.IsActiveBrinelio(block));
        server.Tick(1);
        assertTrue(plugin.FLYBLOCKMANAGER.IsActiveBrinelio(block));
        // The block carries the item's data as string metadata; "No users" stands for an empty
        // user list.
        assertEquals(List.of("Ann", "1", "10", "30", "false", "No users"),
                List.of(Meta(block, "fbOwner"), Meta(block, "fbLevel"), Meta(block, "fbRange"), Meta(block, "fbDurationLeft"), Meta(block, "fbIsInfinite"), Meta(block, "fbUsers")));
        // The placed item is taken from the hand slot.
        assertNull(ann.getInventory().getItem(0));
    }

    @Test
    void J10_Flight() throws Exception {
        Start();
        StandInPlayer ann = Join("Ann", "brinelio.placeAll");
        PlaceActive("Ann", 1, 10, 64, 10);
        server.Tick(10);
        assertTrue(ann.getAllowFlight());
        // x 21 is 11 blocks from x 10, past range 10, so flight is taken away.
        server.Tp("Ann", 21, 64, 10, null);
        server.Tick(10);
        assertFalse(ann.getAllowFlight());
        // x 20, z 0 is exactly 10 off on both axes and 100 blocks up; the square range includes
        // its edge, and height counts only when includeHeightInRadius is set.
        server.Tp("Ann", 20, 164, 0, null);
        server.Tick(10);
        assertTrue(ann.getAllowFlight());
    }

    @Test
    void J11_Expiry() throws Exception {
        // The level 1 duration is set to 0 so the block runs out at once; the brackets are escaped
        // because Config lines are regex patterns.
        Config("brinelioDurations: \\[30, 60, -1\\]", "brinelioDurations: [0, 60, -1]").Start();
        Join("Ann", "brinelio.placeAll");
        StandInPlayer bob = Join("Bob");
        Block block = PlaceActive("Ann", 1, 10, 64, 10);
        Active(block).AddUser("Bob");
        // Ann is offline when the block expires, so she is queued with Expired, while user Bob,
        // who is online, just loses flight.
        server.Quit("Ann");
        server.Tick(100);
        assertEquals(Material.AIR, block.getType());
        assertTrue(plugin.FLYBLOCKMANAGER.GetActiveFlyblocks().isEmpty());
        assertFalse(bob.getAllowFlight());
        assertEquals(MessageType.Expired, plugin.FLYBLOCKMANAGER.GetDisableFlightOnJoinList().get("Ann"));
    }

    @Test
    void J12_Break() throws Exception {
        Start();
        StandInPlayer ann = Join("Ann", "brinelio.placeAll");
        StandInPlayer bob = Join("Bob");
        Block block = PlaceActive("Ann", 1, 10, 64, 10);
        server.Tick(10);
        // Bob is neither the owner nor holds breakOthersBlocks, so the break is undone: the block
        // stays a beacon and nothing drops.
        server.Break("Bob", 10, 64, 10);
        // The break result is read after a few ticks so that any delayed handling has run.
        server.Tick(5);
        assertEquals("You may not pick up this brinelio.", Last(bob));
        assertEquals(Material.BEACON, block.getType());
        assertTrue(server.GetDrops("world").isEmpty());
        server.Break("Ann", 10, 64, 10);
        server.Tick(5);
        assertEquals(Material.AIR, block.getType());
        assertTrue(plugin.FLYBLOCKMANAGER.GetActiveFlyblocks().isEmpty());
        // The dropped item carries the block's data back as lore, with owner Ann and level 1.
        assertEquals("Brinelio [Level: 1, Range: 10, Duration: 30 minutes, Owner: Ann, Users: No users]", Describe(server.GetDrops("world").get(0)));
        assertFalse(ann.getAllowFlight());
    }

    @Test
    void J13_InfoGui() throws Exception {
        Start();
        StandInPlayer ann = Join("Ann", "brinelio.placeAll");
        StandInPlayer bob = Join("Bob");
        StandInPlayer cid = Join("Cid");
        // Cid is an op but not the owner and is still let into the info GUI, unlike Bob.
        server.Op("Cid");
        PlaceActive("Ann", 1, 10, 64, 10);
        server.RightClick("Bob", 10, 64, 10);
        assertEquals("You must be the owner of this brinelio.", Last(bob));
        // A refused player still shows the default title, so no plugin GUI was opened.
        assertEquals("Inventory", Title(bob));
        server.RightClick("Cid", 10, 64, 10);
        assertEquals("Brinelio info", Title(cid));
        server.RightClick("Ann", 10, 64, 10);
        Inventory info = ann.getOpenInventory().getTopInventory();
        // The info GUI lays out level, minutes, radius, owner and the users button at 11, 13, 15,
        // 21 and 23; OpenUsersGui clicks slot 23.
        assertEquals(List.of("Level: 1", "Minutes left: 30", "Radius: 10", "Owner: Ann", "Users"),
                List.of(Name(info, 11), Name(info, 13), Name(info, 15), Name(info, 21), Name(info, 23)));
    }

    @Test
    void J14_UsersGui() throws Exception {
        Start();
        StandInPlayer ann = Join("Ann", "brinelio.placeAll");
        PlaceActive("Ann", 1, 10, 64, 10);
        OpenUsersGui("Ann");
        Inventory users = ann.getOpenInventory().getTopInventory();
        assertEquals("Brinelio users", Title(ann));
        assertEquals("Owner: Ann", Name(users, 4));
        // maxBrinelioUsers defaults to 5 (see J22), so 10 to 14 are free and the other nine user
        // slots are closed; 17 and 18 are skipped as row edges, giving 14 user slots in all.
        for (int slot : new int[] {10, 11, 12, 13, 14}) assertEquals("Free slot", Name(users, slot));
        for (int slot : new int[] {15, 16, 19, 20, 21, 22, 23, 24, 25}) assertEquals("Closed slot", Name(users, slot));
        // Slot 27 leads back to the info GUI.
        server.Click("Ann", 27, ClickType.LEFT);
        assertEquals("Brinelio info", Title(ann));
    }

    @Test
    void J15_AddUser() throws Exception {
        Start();
        StandInPlayer ann = Join("Ann", "brinelio.placeAll");
        Join("Bob");
        Block block = PlaceActive("Ann", 1, 10, 64, 10);
        OpenUsersGui("Ann");
        // A free slot starts a chat conversation that asks for a name.
        server.Click("Ann", 10, ClickType.LEFT);
        assertEquals("[Brinelio] Type the name of the player to add, or back to cancel.", Last(ann));
        server.Chat("Ann", "Ann");
        // contains is used because the prompt may follow each refusal; the conversation stays open
        // after a bad name.
        assertTrue(ann.Messages.contains("You cannot add yourself."));
        server.Chat("Ann", "Nobody");
        assertTrue(ann.Messages.contains("That player is not online."));
        // Cid opens the GUI of another block in the meantime, and Ann's answer must still go to
        // her own block.
        Join("Cid", "brinelio.placeAll");
        PlaceActive("Cid", 1, 20, 64, 20);
        server.RightClick("Cid", 20, 64, 20);
        server.Chat("Ann", "Bob");
        assertEquals(List.of("Bob"), List.of(Active(block).GetUsers()));
        assertEquals("Bob", Name(ann.getOpenInventory().getTopInventory(), 10));
        // A valid name adds the user, refreshes the users GUI and ends the conversation.
        assertFalse(ann.isConversing());
    }

    @Test
    void J16_RemoveUser() throws Exception {
        Block block = StartWithUserBob();
        assertTrue(server.GetPlayer("Bob").getAllowFlight());
        OpenUsersGui("Ann");
        // When the owner left-clicks a taken slot, that user is removed; Bob has no other block in
        // range, so he loses flight.
        server.Click("Ann", 10, ClickType.LEFT);
        assertEquals("Bob was removed.", Last(server.GetPlayer("Ann")));
        assertEquals(0, Active(block).GetUsers().length);
        assertFalse(server.GetPlayer("Bob").getAllowFlight());
    }

    @Test
    void J17_HandOverOwnership() throws Exception {
        Block block = StartWithUserBob();
        OpenUsersGui("Ann");
        // Right-clicking hands over ownership: Bob becomes owner and Ann takes his place in the
        // user list.
        server.Click("Ann", 10, ClickType.RIGHT);
        assertEquals("Bob now owns this brinelio.", Last(server.GetPlayer("Ann")));
        assertEquals("You now own a brinelio.", Last(server.GetPlayer("Bob")));
        assertEquals("Bob", Meta(block, "fbOwner"));
        assertEquals(List.of("Ann"), List.of(Active(block).GetUsers()));
    }

    @Test
    void J18_Explosion() throws Exception {
        Start();
        StandInPlayer ann = Join("Ann", "brinelio.placeAll");
        Block block = PlaceActive("Ann", 1, 10, 64, 10);
        Block stone = server.getWorld("world").getBlockAt(11, 64, 10);
        stone.setType(Material.STONE);
        // An explosion centred on the brinelio also reaches the stone one block east.
        server.Explode(10, 64, 10, 1, null);
        assertEquals(Material.AIR, block.getType());
        assertEquals(Material.AIR, stone.getType());
        assertTrue(plugin.FLYBLOCKMANAGER.GetActiveFlyblocks().isEmpty());
        assertEquals("Your brinelio was destroyed.", Last(ann));
        List<ItemStack> drops = server.GetDrops("world");
        // Exactly two drops: the brinelio item with its data and the stone.
        assertEquals(2, drops.size());
        assertTrue(drops.stream().anyMatch(drop -> Describe(drop).contains("Owner: Ann")));
        assertTrue(drops.stream().anyMatch(drop -> drop.getType() == Material.STONE));
    }

    @Test
    void J19_FallDamage() throws Exception {
        Start();
        StandInPlayer ann = Join("Ann", "brinelio.placeAll");
        PlaceActive("Ann", 1, 10, 64, 10);
        server.Tp("Ann", 0, 64, 0, "world_nether");
        // A second block at the same coordinates in the nether must not protect Ann in the
        // overworld once the first one is broken.
        PlaceActive("Ann", 1, 10, 64, 10);
        // x 25 is 15 off: range 10 plus the default noFallDamageRange of 5, so a fall of 3 does no
        // damage.
        server.Tp("Ann", 25, 64, 10, null);
        server.Fall("Ann", 3);
        assertEquals(20, ann.GetHealth());
        // x 26 is one block past that edge, so the same fall costs 3 health.
        server.Tp("Ann", 26, 64, 10, null);
        server.Fall("Ann", 3);
        assertEquals(17, ann.GetHealth());
        server.Break("Ann", 10, 64, 10);
        server.Tick(5);
        // The test expects the first fall after the break to cost nothing and the second to cost
        // 3.
        server.Fall("Ann", 3);
        assertEquals(17, ann.GetHealth());
        server.Fall("Ann", 3);
        assertEquals(14, ann.GetHealth());
    }

    @Test
    void J20_JoinAfterQueue() throws Exception {
        StartWithUserBob();
        StandInPlayer bob = server.GetPlayer("Bob");
        server.Quit("Bob");
        // Bob is offline at the clear, so he is queued; joining again gives the message, takes
        // flight and empties the queue.
        Console("brinelio clear all");
        server.Join("Bob");
        assertEquals("Your brinelio was cleared while you were offline.", Last(bob));
        assertFalse(bob.getAllowFlight());
        assertTrue(plugin.FLYBLOCKMANAGER.GetDisableFlightOnJoinList().isEmpty());
    }

    @Test
    void J21_Restart() throws Exception {
        Start();
        Join("Ann", "brinelio.placeAll");
        // Level 3 is infinite; Bob is added as a user without having joined.
        Active(PlaceActive("Ann", 3, 10, 64, 10)).AddUser("Bob");
        PlaceActive("Ann", 1, 20, 64, 20);
        // A queue entry added directly must also survive the restart.
        plugin.FLYBLOCKMANAGER.AddToDisableFlightOnLogin("Cid", MessageType.Expired);
        server.Stop();
        // Start loads what Stop saved; the restored list keeps the placement order, which the
        // index checks below rely on.
        Start();
        List<Brinelio> restored = plugin.FLYBLOCKMANAGER.GetActiveFlyblocks();
        assertEquals(2, restored.size());
        assertTrue(restored.get(0).IsInfinite());
        assertEquals(List.of("Bob"), List.of(restored.get(0).GetUsers()));
        // Level 1 comes back with the 30 minutes it was placed with.
        assertEquals(30, restored.get(1).GetDurationLeft());
        Block block = server.getWorld("world").getBlockAt(20, 64, 20);
        assertEquals("Ann", Meta(block, "fbOwner"));
        assertEquals(Material.BEACON, block.getType());
        assertEquals(MessageType.Expired, plugin.FLYBLOCKMANAGER.GetDisableFlightOnJoinList().get("Cid"));
    }

    @Test
    void J22_ConfigClamps() throws Exception {
        // Each value is out of range: levels clamp to 28, users to 14, and the negative range to
        // 0.
        Config("amountOfLevelsToSell: 3", "amountOfLevelsToSell: 40").Config("maxBrinelioUsers: 5", "maxBrinelioUsers: 20")
                .Config("noFallDamageRange: 5", "noFallDamageRange: -2").Start();
        assertEquals(28, plugin.CONFIGMANAGER.GetLevelsToSell());
        assertEquals(14, plugin.CONFIGMANAGER.GetMaxBrinelioUsers());
        assertEquals(0, plugin.CONFIGMANAGER.GetNoFallDamageRange());
        assertTrue(plugin.SETTINGS.IsShopDisabled());
        assertTrue(ConsoleText().contains("Value for amountOfLevelsToSell is more than the maximum. Maximum will be applied"));
    }

    @Test
    void J23_NoVault() throws Exception {
        // Vault is off and PlaceholderAPI stays on.
        Start(false, true);
        assertTrue(ConsoleText().contains("[Brinelio] [WARNING] No Vault dependency found, shop will be disabled"));
        StandInPlayer bob = Join("Bob", "brinelio.shop");
        server.As("Bob", "brinelio shop");
        assertEquals("The brinelio shop is disabled.", Last(bob));
        // Messages are cleared so the next check can prove that a reload does not turn the shop
        // back on; J02 shows a reload resetting the flag when Vault is present.
        bob.Messages.clear();
        Console("brinelio reload");
        server.As("Bob", "brinelio shop");
        assertEquals(List.of("The brinelio shop is disabled."), bob.Messages);
    }

    @Test
    void J24_Placeholders() throws Exception {
        Start();
        Join("Ann", "brinelio.placeAll");
        PlaceActive("Ann", 1, 10, 64, 10);
        PlaceActive("Ann", 3, 20, 64, 20);
        // Each line gives x, y, z and world; %brinelio_all% adds the minutes left (∞ when
        // infinite) and the range, 30 for level 3.
        assertEquals("2", server.Papi("Ann", "%brinelio_total%"));
        assertEquals("10, 64, 10, world\n20, 64, 20, world\n", server.Papi("Ann", "%brinelio_locations%"));
        assertEquals("10, 64, 10, world, 30, 10\n20, 64, 20, world, ∞, 30\n", server.Papi("Ann", "%brinelio_all%"));
    }

    @Test
    void J25_UpdateCheck() throws Exception {
        // LatestVersion is static and read by the https handler, so the finally puts it back to
        // null for later tests even when an assert fails.
        try {
            LatestVersion = "1.0.0";
            Start();
            // An answer equal to the running version logs the latest-version line; the outdated
            // line below shows the running version is 1.0.0.
            assertTrue(ConsoleText().contains("[Brinelio] [INFO] You are running the latest version of Brinelio"));
            LatestVersion = "1.1.0";
            Console("brinelio reload");
            // The reload's check logs from an async task, so the console is read only after
            // waiting.
            server.GetScheduler().AwaitAsync();
            assertTrue(ConsoleText().contains("[Brinelio] [WARNING] You are running an outdated version of Brinelio, please consider updating (current: 1.0.0 -> latest: 1.1.0)"));
        } finally {
            LatestVersion = null;
        }
        // With LatestVersion null again, the handler throws and the check logs a warning instead
        // of calling back.
        Console("brinelio reload");
        server.GetScheduler().AwaitAsync();
        assertTrue(ConsoleText().contains("[Brinelio] [WARNING] Unable to check for updates"));
    }
}
