/*
 * Cancels fall damage to players in two cases: the player is in the manager's
 * excludeFromFallDamage collection, or the closest brinelio where they are owner or user is within
 * its range plus the configured no-fall-damage range, checked by the plugin's IsInXZRange. Any
 * other damage cause, or a non-player entity, is left untouched.
 */
package brinelio.events;

import brinelio.Main;
import brinelio.data.LogLevel;
import brinelio.functionality.Brinelio;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public final class FallDamageEH implements Listener {
    private final Main _PLUGIN;

    public FallDamageEH(Main pl){
        _PLUGIN = pl;
    }
    @EventHandler
    public void onEntityDamageByBlockEvent(EntityDamageEvent e){
        // return if not player
        if(!_isPlayer(e.getEntity()))return;

        // return if not fall damage
        if(e.getCause() != EntityDamageEvent.DamageCause.FALL) return;

        // check if player should be excluded from fall damage
        Player player = (Player) e.getEntity();
        // The exclusion is checked before any brinelio lookup, and removing the player afterwards
        // means each entry forgives just one fall.
        if(_PLUGIN.FLYBLOCKMANAGER.excludeFromFallDamage.contains(player)){
            e.setCancelled(true);
            _PLUGIN.FLYBLOCKMANAGER.excludeFromFallDamage.remove(player);
            return;
        }

        // get closest brinelio where player is allowed
        Brinelio brinelio = _PLUGIN.FLYBLOCKMANAGER.GetClosestBrinelioAsOwnerOrUser(player);

        // cancel if player is in no-fall-damage range
        if(brinelio != null){
            if(isPlayerInNoFallDamageRange(brinelio, player.getLocation())){
                e.setCancelled(true);
                _PLUGIN.Log(LogLevel.DEBUG, "Player is in no fall damage range, no fall damage registered");
            }
        } else {
            _PLUGIN.Log(LogLevel.DEBUG, "No brinelio found for user, fall damage will be registered.");
        }
    }

    //#region private methods
    private boolean _isPlayer(Entity entity){
        return entity.getType() == EntityType.PLAYER;
    }

    private boolean isPlayerInNoFallDamageRange(Brinelio brinelio, Location playerLocation){
        Location brinelioLocation = brinelio.GetLocation();
        // The configured range is added to the brinelio's own range; for example, a range of 10
        // plus a no-fall-damage range of 5 gives 15.
        int noFallDamageRange = brinelio.GetRange() + _PLUGIN.CONFIGMANAGER.GetNoFallDamageRange();
        return _PLUGIN.IsInXZRange(playerLocation, brinelioLocation, noFallDamageRange);
    }
    //#endregion
}
