/*
 * Bundles the values stored as brinelio block metadata; the event handlers set either IsInfinite
 * or DurationLeft.
 */
package brinelio.data;

import org.bukkit.block.Block;

public class BrinelioMetaDataDto {
    public Block Block;
    public String OwnerName;
    public String OwnerUUID;
    public int DurationLeft;
    public int Level;
    public int Range;
    public String[] Users;
    public boolean IsInfinite;
}
