/*
 * Draws a divider line between the visible rows of a RecyclerView, drawn over the rows and
 * spanning the list's width inside its horizontal padding.
 */
package lorvivio.com.nsediarioalimentar.extras;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a thin grey line (1dp) under every row but the last.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint;
    private final int altura;

    public SimpleDividerItemDecoration(Context context) {
        paint = new Paint();
        paint.setColor(Color.parseColor("#DDDDDD"));
        // Converts 1dp to pixels. Density 2.0 gives 2 px and density 0.75 rounds to 1; max keeps
        // the line at least one pixel tall.
        altura = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Only rows currently attached are walked, so the last visible child gets no line even
        // when more items follow off screen.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The translation is added so the line moves with a row during item animations, and
            // the bottom margin puts it below the row's margin.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + altura, paint);
        }
    }
}
