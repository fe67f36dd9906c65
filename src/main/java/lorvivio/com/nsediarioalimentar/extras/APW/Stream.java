/*
 * A content block wrapped in the stream and endstream keywords that enclose PDF stream data.
 */
package lorvivio.com.nsediarioalimentar.extras.APW;

public class Stream extends EnclosedContent {
    public Stream() {
        super();
        setBeginKeyword("stream", false, true);
        setEndKeyword("endstream", false, true);
    }
}
