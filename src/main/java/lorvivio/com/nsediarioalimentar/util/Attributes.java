/*
 * Declares a selection mode enum with Single and Multiple values.
 */
package lorvivio.com.nsediarioalimentar.util;

public class Attributes {
    public enum Mode{
        Single, Multiple
    }
}
