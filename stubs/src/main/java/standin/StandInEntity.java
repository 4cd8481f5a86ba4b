// Stand-in (stubs/): an entity that is not a player: a dropped item or a primed TNT.
package standin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public final class StandInEntity implements Item {
    private final EntityType _TYPE;
    private final Location _LOCATION;
    private final ItemStack _ITEM;

    StandInEntity(EntityType type, Location location, ItemStack item) {
        _TYPE = type;
        _LOCATION = location;
        _ITEM = item;
    }

    @Override
    public EntityType getType() {
        return _TYPE;
    }

    @Override
    public Location getLocation() {
        return _LOCATION;
    }

    @Override
    public World getWorld() {
        return _LOCATION.getWorld();
    }

    @Override
    public boolean isOnGround() {
        // Always true in this stub, whereas a server reports whether the entity really rests on a
        // block.
        return true;
    }

    @Override
    public ItemStack getItemStack() {
        return _ITEM;
    }
}
