/*
 * Root of the PDF-writing types: each subclass must render itself as PDF text and be able to reset
 * its content.
 */
package lorvivio.com.nsediarioalimentar.extras.APW;

public abstract class Base {

    public abstract String toPDFString();
    public abstract void clear();

}
