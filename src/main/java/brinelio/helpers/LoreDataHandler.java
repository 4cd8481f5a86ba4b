/*
 * Holds one item's lore and parses Brinelio fields from fixed line positions, removing color codes
 * before splitting each line at spaces. The lore is taken once in the constructor. When the meta
 * is missing it stays null, and each getter returns a default (0, "0" or an empty array) instead
 * of reading.
 */
package brinelio.helpers;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Reads Brinelio data by lore line position: 0 level, 1 range, 2 duration, 3 owner, 4 users. Each
 * line is a label, a space, then the value.
 */
public class LoreDataHandler {
    private final List<String> _LORE;

    public LoreDataHandler(ItemStack fbItemStack) {
        ItemMeta itemMeta = fbItemStack.getItemMeta();
        
        if (itemMeta == null) {
            _LORE = null;
        } else {
            _LORE = itemMeta.getLore();
        }
    }
    
    public boolean LoreContains(String subString) {
        if (_LORE == null) {
            return false;
        }
        
        return _LORE.stream().anyMatch(lore -> lore.equals(subString));
    }
    
    public boolean IsBrinelioLore() {
        if (_LORE == null) {
            return false;
        }
        
        // Only the first three lines are checked, by label substring; the owner and user getters
        // also need a fourth and fifth line.
        if (_LORE.size() < 3) {
            return false;
        }
        
        String levelLore = ChatColor.stripColor(_LORE.get(0));
        String rangeLore = ChatColor.stripColor(_LORE.get(1));
        String durationLore = ChatColor.stripColor(_LORE.get(2));
        
        if (levelLore.contains("Level") && (rangeLore.contains("Range") && (durationLore.contains("Duration")))) {
            return true;
        }
        
        return false;
    }
    
    public int GetFBLevel() {
        if (_LORE == null) {
            return 0;
        }
        
        String lore = ChatColor.stripColor(_LORE.get(0));
        
        // Takes the second space-separated token, so "Level 5" gives 5; a token that is not a
        // number throws NumberFormatException.
        return Integer.parseInt(lore.split(" ")[1]);
    }
    
    public int GetFBRange() {
        if (_LORE == null) {
            return 0;
        }

        String lore = ChatColor.stripColor(_LORE.get(1));

        return Integer.parseInt(lore.split(" ")[1]);
    }
    
    public String GetFBDuration() {
        if (_LORE == null) {
            return "0";
        }

        String lore = ChatColor.stripColor(_LORE.get(2));

        return lore.split(" ")[1];
    }

    public String GetFBOwnerName() {
        if (_LORE == null) {
            return "0";
        }

        String lore = ChatColor.stripColor(_LORE.get(3));

        // The limit of 2 keeps the whole rest of the line, spaces included, as the value.
        return lore.split(" ", 2)[1];
    }

    public String[] GetFBUsers() {
        if (_LORE == null) {
            return new String[0];
        }

        String lore = ChatColor.stripColor(_LORE.get(4));
        String userString = lore.split(" ", 2)[1];
        // Users are separated by a comma and a space; a blank user field gives [""].
        return userString.split(", ");
    }
}
