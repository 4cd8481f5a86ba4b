/*
 * Tells whether a block or item is a brinelio, works out shop slot positions, stores a brinelio's
 * state as block metadata, and builds brinelio item stacks whose lore lists level, range,
 * duration, owner and users. The item-stack overloads all end in the five-argument version, and
 * the level-based one first looks up range and duration from the config by level. The plugin
 * reference is static, so every instance uses whichever plugin the most recent constructor stored.
 */
package brinelio.helpers;

import brinelio.Main;
import brinelio.data.BrinelioMetaDataDto;
import brinelio.data.LogLevel;
import brinelio.data.MaterialKey;
import brinelio.functionality.Brinelio;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.jetbrains.annotations.NotNull;

/**
 * Checks for flyblocks, picks shop slot layouts, writes block metadata and builds brinelio item
 * stacks.
 */
public final class BrinelioHelper {
    /**
     * Static, yet assigned in the constructor, so constructing a second helper replaces the plugin
     * seen by all helpers.
     */
    private static Main _PLUGIN;

    public BrinelioHelper(Main pl) {
        _PLUGIN = pl;
    }

    private Block block;

    public boolean IsBrinelio(@NotNull Block block) {
        // Only blocks the flyblock manager tracks as active count, unlike the material check at
        // the end of this class.
        boolean isBrinelio = _PLUGIN.FLYBLOCKMANAGER.IsActiveBrinelio(block);

        _PLUGIN.Log(LogLevel.DEBUG, "Is brinelio: " + isBrinelio);

        return isBrinelio;
    }

    public boolean IsBrinelioItem(ItemStack item) {
        // Items are recognised by their lore through LoreDataHandler, not by material or display
        // name.
        return new LoreDataHandler(item).IsBrinelioLore();
    }

    /**
     * Up to 7 items fit in the second row (slots 10-16), laid out symmetrically around slot 13;
     * the default {13} covers 1 and also any count below 1.
     */
    public int[] GetBrinelioShopIndexes(int numberOfFlyblocks) {
        int[] fbShopIndexes = new int[]{ 13 };

        if (numberOfFlyblocks > 7) {
            // Example with 10: rowsNeeded = ceil(10/7)+2 = 4, and rows 1 and 2 are used, giving
            // slots 10-16 and then 19, 20, 21 before the count is reached; this must match the row
            // count in GetShopGUI.
            int rowsNeeded = (int)Math.ceil(numberOfFlyblocks / 7.0) + 2;
            int indexesNeeded = numberOfFlyblocks;
            int indexesObtained = 0;

            ArrayList<Integer> shopIndexes = new ArrayList<Integer>();

            for (int i = 0; i < rowsNeeded; i++) {
                if (i == 0 || i == rowsNeeded - 1) continue;//never place anything on top or bottom row
                int firstIndexOfRow = i * 9; //Will be 9 for 2nd row, 18 for 3rd row, etc
                // Skipping column 0 and taking 7 slots leaves columns 0 and 8 as the side border.
                int startIndexForRow = firstIndexOfRow + 1;

                for (int j = startIndexForRow; j < startIndexForRow + 7; j++) {
                    // Returns as soon as the count is reached mid-row; when the last row fills
                    // exactly, as with 14, the loop ends and the return after it is used.
                    if (indexesObtained == indexesNeeded) return shopIndexes.stream().mapToInt(in -> in).toArray();

                    shopIndexes.add(j);
                    indexesObtained++;
                }
            }

            return shopIndexes.stream().mapToInt(i -> i).toArray();
        }

        switch (numberOfFlyblocks) {
            // Even counts leave slot 13 empty so the items sit in mirrored pairs around the
            // centre.
            case 2 -> fbShopIndexes = new int[]{ 12, 14 };
            case 3 -> fbShopIndexes = new int[]{ 11, 13, 15 };
            case 4 -> fbShopIndexes = new int[]{ 10, 12, 14, 16 };
            case 5 -> fbShopIndexes = new int[]{ 11, 12, 13, 14, 15 };
            case 6 -> fbShopIndexes = new int[]{ 10, 11, 12, 14, 15, 16 };
            case 7 -> fbShopIndexes = new int[]{ 10, 11, 12, 13, 14, 15, 16 };
        }

        return fbShopIndexes;
    }

    //region metadata
    public Block SetBrinelioMetaData(Block block, String ownerName, String ownerUUID, int durationLeft, int brinelioLevel, int range, String[] users) {
        // A duration of -1 marks the brinelio as infinite. Both overloads write the same seven
        // keys, so renaming a key in one means renaming it in the other.
        boolean isInfinite = (durationLeft == -1);

        block.setMetadata("fbOwner", new FixedMetadataValue(_PLUGIN, ownerName));
        block.setMetadata("fbOwnerUUID", new FixedMetadataValue(_PLUGIN, ownerUUID));
        block.setMetadata("fbDurationLeft", new FixedMetadataValue(_PLUGIN, durationLeft));
        block.setMetadata("fbLevel", new FixedMetadataValue(_PLUGIN, brinelioLevel));
        block.setMetadata("fbRange", new FixedMetadataValue(_PLUGIN, range));
        block.setMetadata("fbIsInfinite", new FixedMetadataValue(_PLUGIN, isInfinite));

        // Users are stored as one joined string, for example {"a", "b"} becomes "a, b".
        String userString = String.join(", ", users);
        block.setMetadata("fbUsers", new FixedMetadataValue(_PLUGIN, userString));

        return block;
    }

    /**
     * Unlike the other overload, this one takes the infinite flag from the DTO as given instead of
     * deriving it from a duration of -1.
     */
    public Block SetBrinelioMetaData(BrinelioMetaDataDto dto) {
        dto.Block.setMetadata("fbOwner", new FixedMetadataValue(_PLUGIN, dto.OwnerName));
        dto.Block.setMetadata("fbOwnerUUID", new FixedMetadataValue(_PLUGIN, dto.OwnerUUID));
        dto.Block.setMetadata("fbDurationLeft", new FixedMetadataValue(_PLUGIN, dto.DurationLeft));
        dto.Block.setMetadata("fbLevel", new FixedMetadataValue(_PLUGIN, dto.Level));
        dto.Block.setMetadata("fbRange", new FixedMetadataValue(_PLUGIN, dto.Range));
        dto.Block.setMetadata("fbIsInfinite", new FixedMetadataValue(_PLUGIN, dto.IsInfinite));

        String userString = String.join(", ", dto.Users);
        dto.Block.setMetadata("fbUsers", new FixedMetadataValue(_PLUGIN, userString));

        return dto.Block;
    }
    //endregion

    //region brinelio itemstack
    public ItemStack GetBrinelioItemStack(Brinelio fb) {
        String durationLeft = "";

        // Infinite brinelios show the infinity sign; otherwise the remaining duration read from
        // block metadata is shown.
        if (fb.IsInfinite()) durationLeft = "∞";
        else durationLeft = Integer.toString(fb.GetDurationLeftFromMeta());

        return GetBrinelioItemStack(fb.GetLevel(), fb.GetRange(), durationLeft, fb.GetOwnerName(), fb.GetUsers());
    }

    public ItemStack GetBrinelioItemStack(int level, int range, String duration, String ownerName)
    {
        // Passes an empty user array, which the five-argument overload runs through
        // AddNoUsersIfNeeded before joining.
        return GetBrinelioItemStack(level, range, duration, ownerName, new String[] {});
    }

    public ItemStack GetBrinelioItemStack(int brinelioLevel, String playerName) {
        Map<String, List<Integer>> levelValues = _PLUGIN.CONFIGMANAGER.GetLevelValues();

        List<Integer> ranges = levelValues.get("ranges");
        List<Integer> durations = levelValues.get("durations");

        // Levels start at 1, so level 1 reads index 0; a level of 0 or one above the list size
        // throws IndexOutOfBoundsException.
        int brinelioRange = ranges.get(brinelioLevel - 1);
        int brinelioDuration = durations.get(brinelioLevel - 1);

        String duration = "";

        if (brinelioDuration == -1) duration = "∞";
        else duration = Integer.toString(brinelioDuration);

        return _PLUGIN.FLYBLOCKHELPER.GetBrinelioItemStack(brinelioLevel, brinelioRange, duration, playerName);
    }

    public ItemStack GetBrinelioItemStack(int level, int range, String duration, String ownerName, String[] users) {
        // The display name is the same configured name for every level; the per-brinelio details
        // live only in the lore.
        ItemStack brinelioItemStack = _PLUGIN.GetNamedItemStack(_PLUGIN.CONFIGMANAGER.GetMaterial(MaterialKey.BRINELIO), _PLUGIN.CONFIGMANAGER.GetBrinelioName());
        users = _PLUGIN.AddNoUsersIfNeeded(users);
        String userStr = String.join(", ", users);

        String[] lore = new String[]
            {
            ChatColor.GRAY + "Level: " + ChatColor.WHITE + level,
            ChatColor.GRAY + "Range: " + ChatColor.WHITE + range,
            ChatColor.GRAY + "Duration: "+ ChatColor.WHITE + duration + ChatColor.GRAY + " minutes",
            ChatColor.GRAY + "Owner: " + ChatColor.WHITE + ownerName,
            ChatColor.GRAY + "Users: " + ChatColor.WHITE + userStr
            };

        return _PLUGIN.AddLoreToItemStack(brinelioItemStack, lore);
    }
    //endregion

    public boolean BlockAtLocationIsBrinelioMaterial(Location location) {
        // This compares the material only, so any block of the brinelio material matches.
        // IsBrinelio, by contrast, asks the manager about active flyblocks.
        return location.getBlock().getType().equals(_PLUGIN.CONFIGMANAGER.GetMaterial(MaterialKey.BRINELIO));
    }
}
