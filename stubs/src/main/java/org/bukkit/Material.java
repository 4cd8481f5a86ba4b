// Stand-in (stubs/): Bukkit API type with only the members Brinelio, bStats and the stand-in server call.
package org.bukkit;

public enum Material {
    AIR(true, 64), STONE(true, 64), DIRT(true, 64), GRASS_BLOCK(true, 64), COBBLESTONE(true, 64), OAK_PLANKS(true, 64),
    OAK_LOG(true, 64), SAND(true, 64), GLASS(true, 64), TNT(true, 64), CHEST(true, 64), BEACON(true, 64), TARGET(true, 64),
    BARRIER(true, 64), GLOWSTONE(true, 64), PLAYER_HEAD(true, 64), LIME_STAINED_GLASS_PANE(true, 64),
    RED_STAINED_GLASS_PANE(true, 64), GRAY_STAINED_GLASS_PANE(true, 64), BLACK_STAINED_GLASS_PANE(true, 64),
    BOOK(false, 64), EXPERIENCE_BOTTLE(false, 64), COMPASS(false, 64), CLOCK(false, 64), ARROW(false, 64),
    FEATHER(false, 64), DIAMOND(false, 64), STICK(false, 64), ENDER_PEARL(false, 16), DIAMOND_PICKAXE(false, 1);

    private final boolean block;
    private final int maxStackSize;

    Material(boolean block, int maxStackSize) {
        this.block = block;
        this.maxStackSize = maxStackSize;
    }

    public boolean isBlock() {
        return block;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    /**
     * Only the constants listed above exist in this stub, so a name Bukkit knows but this enum
     * lacks gives null here, unlike Bukkit.
     */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
