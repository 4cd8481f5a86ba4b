// Stand-in (stubs/): the meta of an item: display name, lore and, for heads, the owner's profile.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;

/**
 * Lore is copied on the way in and out, and clone copies it too; equality matches name, lore and
 * owner UUID, while the hash uses only name and lore.
 */
public final class StandInItemMeta implements SkullMeta {
    private String _displayName;
    private List<String> _lore;
    private PlayerProfile _ownerProfile;

    @Override
    public String getDisplayName() {
        return _displayName == null ? "" : _displayName;
    }

    @Override
    public void setDisplayName(String name) {
        _displayName = name;
    }

    @Override
    public List<String> getLore() {
        return _lore == null ? null : new ArrayList<>(_lore);
    }

    @Override
    public void setLore(List<String> lore) {
        _lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setOwnerProfile(PlayerProfile profile) {
        _ownerProfile = profile;
    }

    @Override
    public StandInItemMeta clone() {
        StandInItemMeta copy = new StandInItemMeta();
        copy._displayName = _displayName;
        copy.setLore(_lore);
        copy._ownerProfile = _ownerProfile;
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof StandInItemMeta meta && Objects.equals(_displayName, meta._displayName) && Objects.equals(_lore, meta._lore)
                && Objects.equals(_ownerProfile == null ? null : _ownerProfile.getUniqueId(), meta._ownerProfile == null ? null : meta._ownerProfile.getUniqueId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(_displayName, _lore);
    }

    @Override
    public String toString() {
        return "'" + getDisplayName() + "'" + (_lore == null ? "" : " " + _lore) + (_ownerProfile == null ? "" : " head of " + _ownerProfile.getName());
    }
}
