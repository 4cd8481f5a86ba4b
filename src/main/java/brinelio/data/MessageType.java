/*
 * Reason passed when disabling flight: explosions use Destroyed, pickups use None.
 */
package brinelio.data;

public enum MessageType {
    None,
    Destroyed,
    Expired,
    Cleared,
}
