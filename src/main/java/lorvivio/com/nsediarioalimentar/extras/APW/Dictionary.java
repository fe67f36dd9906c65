/*
 * A content block wrapped in << and >>, the delimiters of a PDF dictionary.
 */
package lorvivio.com.nsediarioalimentar.extras.APW;

public class Dictionary extends EnclosedContent {
    public Dictionary(){
        super();
        setBeginKeyword("<<", false, true);
        setEndKeyword(">>", false, true);
    }
}
