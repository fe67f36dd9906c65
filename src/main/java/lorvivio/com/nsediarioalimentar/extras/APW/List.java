/*
 * Keeps an ordered list of strings that subclasses fill and join into output; clear empties the
 * list.
 */
package lorvivio.com.nsediarioalimentar.extras.APW;

import java.util.ArrayList;

public abstract class List extends Base {
    protected ArrayList<String> mList = new ArrayList<>();

    @Override
    public void clear() {
        this.mList.clear();
    }

    /**
     * Joins entries in insertion order with no separator; an empty list gives an empty string.
     */
    protected String renderList() {
        StringBuilder sb = new StringBuilder();

        for (int x = 0; x < mList.size(); x++) sb.append(mList.get(x).toString());

        return sb.toString();
    }
}
