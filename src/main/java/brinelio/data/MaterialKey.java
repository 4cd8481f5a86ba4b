/*
 * Keys for configured materials; BRINELIO selects the material that brinelio blocks and items
 * take.
 */
package brinelio.data;

public enum MaterialKey {
    USERMENU_AVAILABLESLOT,
    USERMENU_NOTAVAILABLESLOT,
    USERMENU_PLAYERSLOT,
    GOBACK,
    BRINELIO,
    INFO_USERMENU,
    INFO_LEVEL,
    INFO_RADIUS,
    INFO_OWNER,
    INFO_DURATION,
    FILLER,
}
