package lorvivio.com.nsediarioalimentar.extras.MaterialShowcaseViewCustom;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The showcase overlay's view type. Only hide() is used: it removes the overlay from the screen.
 */
public class MaterialShowcaseView extends FrameLayout {

    public MaterialShowcaseView(Context context) {
        super(context);
    }

    public void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
