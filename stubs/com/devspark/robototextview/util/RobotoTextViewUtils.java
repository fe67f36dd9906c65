/*
 * Stands in for com.devspark.robototextview.util.RobotoTextViewUtils of older robototextview
 * releases, which no registry here serves. A small replacement written for this project, not the
 * original library: it hands on to RobotoTypefaceUtils.setup of robototextview 2.4.3, which does
 * the same work.
 */
package com.devspark.robototextview.util;

import android.graphics.Typeface;
import android.widget.TextView;

public final class RobotoTextViewUtils {

    private RobotoTextViewUtils() {
    }

    /**
     * Gives the text view the typeface, with subpixel rendering and anti-aliasing on.
     */
    public static void setTypeface(TextView textView, Typeface typeface) {
        RobotoTypefaceUtils.setup(textView, typeface);
    }
}
