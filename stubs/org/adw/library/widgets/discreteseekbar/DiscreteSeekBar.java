/*
 * Stands in for org.adw.library.widgets.discreteseekbar.DiscreteSeekBar of the DiscreteSeekBar
 * library, which no registry here serves. A small replacement written for this project, not the
 * original library: a plain SeekBar (getProgress and setProgress are the members the app calls;
 * the range comes from android:max in the layout).
 */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiscreteSeekBar extends SeekBar {

    public DiscreteSeekBar(Context context) {
        super(context);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
