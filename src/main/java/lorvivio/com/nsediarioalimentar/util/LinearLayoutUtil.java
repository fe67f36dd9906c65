/*
 * Lays a set of views into a vertical LinearLayout as horizontal rows, wrapping each view in its
 * own cell. A new row starts once the running width reaches the screen width minus the container's
 * padding.
 */
package lorvivio.com.nsediarioalimentar.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

public class LinearLayoutUtil {

    /**
     * populate the layout with the given views in horizontal rows, starting a new row
     * when the screen width is reached
     *
     * @param mData
     */
    public static void populateText(LinearLayout ll, View[] mData, Activity activity) {
        // The application context is used to create the row and cell layouts.
        Context mContext = activity.getApplicationContext();
        // Clears earlier rows so that repeated calls replace the content instead of adding to it.
        ll.removeAllViews();
        int widthSoFar = 0;
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        int mScreenWidth = display.widthPixels;
        // Based on the screen width, not on the container's own width; for example a 1080 px
        // screen with 16 px padding on each side gives 1048.
        int maxWidth = mScreenWidth - ll.getPaddingLeft()
                - ll.getPaddingRight();
        LinearLayout newLL = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        newLL.setLayoutParams(params);
        newLL.setGravity(Gravity.LEFT);
        newLL.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < mData.length; i++) {
            // Each view gets its own wrapper cell; a view must not already have a parent, or
            // addView throws IllegalStateException.
            LinearLayout LL = new LinearLayout(mContext);
            LL.setOrientation(LinearLayout.HORIZONTAL);
            LL.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            AbsListView.LayoutParams lltxtvwParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            LL.setLayoutParams(lltxtvwParams);
            // measure(0, 0) passes UNSPECIFIED specs, so the view reports the width it wants
            // without any limit.
            mData[i].measure(0, 0);
            LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
                    mData[i].getMeasuredWidth(),
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            txtParams.setMargins(5, 3, 5, 3);
            LL.addView(mData[i], txtParams);
            LL.measure(0, 0);
            widthSoFar += mData[i].getMeasuredWidth();

            // A view that pushes the total to maxWidth or past it closes the current row and
            // starts the next one. With widths 400, 400 and 300 against 1048, the third view
            // reaches 1100 and moves down. widthSoFar then restarts from the cell's measured
            // width, which includes the child's 5 px side margins.
            if (widthSoFar >= maxWidth) {
                ll.addView(newLL);
                newLL = new LinearLayout(mContext);
                LinearLayout.LayoutParams newLLParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                newLL.setLayoutParams(newLLParams);
                newLL.setOrientation(LinearLayout.HORIZONTAL);
                newLL.setGravity(Gravity.LEFT);
                LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(
                        LL.getMeasuredWidth(), LL.getMeasuredHeight());
                newLL.addView(LL, LLParams);
                widthSoFar = LL.getMeasuredWidth();
            } else {
                newLL.addView(LL);
            }
        }
        // The last, unfinished row is added after the loop, so the container always gets at least
        // one row, even for an empty array.
        ll.addView(newLL);
    }

}
