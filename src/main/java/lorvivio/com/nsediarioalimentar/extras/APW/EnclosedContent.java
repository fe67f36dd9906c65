package lorvivio.com.nsediarioalimentar.extras.APW;

/**
 * Content enclosed between a begin and an end keyword, such as << and >> or stream and endstream.
 * The two booleans of each keyword say whether a newline goes before and after it.
 */
public class EnclosedContent extends List {
    private String mBegin = "";
    private String mEnd = "";

    public void setBeginKeyword(String value, boolean newLineBefore, boolean newLineAfter) {
        mBegin = keyword(value, newLineBefore, newLineAfter);
    }

    public void setEndKeyword(String value, boolean newLineBefore, boolean newLineAfter) {
        mEnd = keyword(value, newLineBefore, newLineAfter);
    }

    public void addContent(String value) {
        mList.add(value);
    }

    @Override
    public String toPDFString() {
        return mBegin + renderList() + mEnd;
    }

    private String keyword(String value, boolean newLineBefore, boolean newLineAfter) {
        return (newLineBefore ? "\n" : "") + value + (newLineAfter ? "\n" : "");
    }
}
