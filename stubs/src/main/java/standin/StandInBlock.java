// Stand-in (stubs/): a view of one position in a world; blocks are equal by world and position.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;

public final class StandInBlock implements Block {
    private final StandInWorld _WORLD;
    private final StandInWorld.Position _POSITION;

    StandInBlock(StandInWorld world, StandInWorld.Position position) {
        _WORLD = world;
        _POSITION = position;
    }

    @Override
    public Material getType() {
        return _WORLD.blocks.getOrDefault(_POSITION, Material.AIR);
    }

    @Override
    public void setType(Material type) {
        if (type == Material.AIR) _WORLD.blocks.remove(_POSITION);
        else _WORLD.blocks.put(_POSITION, type);
    }

    @Override
    public World getWorld() {
        return _WORLD;
    }

    @Override
    public Location getLocation() {
        return new Location(_WORLD, _POSITION.x(), _POSITION.y(), _POSITION.z());
    }

    @Override
    public Collection<ItemStack> getDrops(ItemStack tool, Entity entity) {
        List<ItemStack> drops = new ArrayList<>();
        // Any non-air block drops one item of its own material whatever the tool, unlike a server,
        // whose loot tables may give another item or nothing at all (stone broken by hand drops
        // nothing).
        if (getType() != Material.AIR) drops.add(new ItemStack(getType()));
        return drops;
    }

    /** One value a key and owning plugin: a plug-in's new value replaces its old one. */
    @Override
    public void setMetadata(String metadataKey, MetadataValue newMetadataValue) {
        List<MetadataValue> values = _WORLD.metadata.computeIfAbsent(_POSITION, p -> new HashMap<>()).computeIfAbsent(metadataKey, k -> new ArrayList<>());
        values.removeIf(value -> value.getOwningPlugin() == newMetadataValue.getOwningPlugin());
        values.add(newMetadataValue);
    }

    @Override
    public List<MetadataValue> getMetadata(String metadataKey) {
        return new ArrayList<>(_WORLD.metadata.getOrDefault(_POSITION, new HashMap<>()).getOrDefault(metadataKey, List.of()));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof StandInBlock block && block._WORLD == _WORLD && block._POSITION.equals(_POSITION);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_WORLD.getName(), _POSITION);
    }

    @Override
    public String toString() {
        return getType() + " at " + getLocation();
    }
}
