// Stand-in (stubs/): a world of block materials and metadata by position, with the items dropped in it.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;

public final class StandInWorld implements World {
    record Position(int x, int y, int z) {
    }

    private final String _NAME;
    final Map<Position, Material> blocks = new HashMap<>();
    final Map<Position, Map<String, List<MetadataValue>>> metadata = new HashMap<>();
    final List<StandInEntity> drops = new ArrayList<>();

    StandInWorld(String name) {
        _NAME = name;
    }

    @Override
    public String getName() {
        return _NAME;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(this, new Position(x, y, z));
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        // The item lands exactly at the given location, unlike Bukkit's dropItemNaturally, which
        // adds a small random offset.
        StandInEntity drop = new StandInEntity(EntityType.DROPPED_ITEM, location, item.clone());
        drops.add(drop);
        return drop;
    }

    @Override
    public String toString() {
        return _NAME;
    }
}
