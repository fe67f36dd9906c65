/*
 * Declares a single no-argument callback, targetClick, that returns nothing.
 */
package lorvivio.com.nsediarioalimentar.interfaces;

public interface IMaterialShowCaseTargetClick {

    void targetClick();

}
