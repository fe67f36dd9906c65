/*
 * Lists the three avatar choices as plain constants with no extra data.
 */
package lorvivio.com.nsediarioalimentar.enumerador;

public enum EnumAvatar {
    AVATAR1,
    AVATAR2,
    AVATAR3
    ;
}
