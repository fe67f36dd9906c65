package lorvivio.com.nsediarioalimentar.extras;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Tab strip of a ViewPager: one tab per page, inflated from a custom layout with the page title in
 * its text view and an icon in its image view. Tapping a tab selects its page, and the strip
 * follows the pager, drawing an indicator under the selected tab.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private int mTabViewImageViewId;
    private ArrayList<Integer> mIconesAtivos;
    private ArrayList<Integer> mIconesInativos;
    private boolean mDistributeEvenly;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    private final TabStrip mTabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);

        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Layout of each tab, the ids of its text and image views, and the icons of the tabs when
     * selected (iconesAtivos) and not (iconesInativos), in page order.
     */
    public void setCustomTabView(int layoutResId, int textViewId, int imageViewId,
                                 ArrayList<Integer> iconesAtivos, ArrayList<Integer> iconesInativos) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
        mTabViewImageViewId = imageViewId;
        mIconesAtivos = iconesAtivos;
        mIconesInativos = iconesInativos;
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Indicator colours, used by tab position in turn.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * The listener hears the pager's page changes through this strip.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /**
     * Builds the tabs from the pager's adapter and follows the pager from now on. The current page's
     * tab shows its active icon.
     */
    public void setViewPager(ViewPager viewPager) {
        mTabStrip.removeAllViews();

        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(new InternalViewPagerListener());
        populateTabStrip();
        setImageViewColorItem(mViewPager.getCurrentItem());
    }

    /**
     * The tab at position shows its active icon and the others their inactive icon.
     */
    public void setImageViewColorItem(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            ImageView imageView = (ImageView) mTabStrip.getChildAt(i).findViewById(mTabViewImageViewId);
            imageView.setImageResource(i == position ? mIconesAtivos.get(i) : mIconesInativos.get(i));
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = inflater.inflate(mTabViewLayoutId, mTabStrip, false);
            TextView tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
            tabTitleView.setText(adapter.getPageTitle(i));

            if (mDistributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });

            mTabStrip.addView(tabView);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // Keeps the selected tab centred where the strip is wider than the screen.
            int targetScrollX = selectedChild.getLeft() + positionOffset - (getWidth() - selectedChild.getWidth()) / 2;
            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = mTabStrip.getChildCount();
            if (position >= 0 && position < tabStripChildCount) {
                mTabStrip.onViewPagerPageChanged(position, positionOffset);

                View selectedTitle = mTabStrip.getChildAt(position);
                int extraOffset = (int) (positionOffset * selectedTitle.getWidth());
                scrollToTab(position, extraOffset);
            }

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A page chosen without a drag (a tab tap or setCurrentItem) moves the indicator here.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * The row of tabs; draws the indicator under the selected tab, sliding with the pager.
     */
    private static class TabStrip extends LinearLayout {
        private static final int ALTURA_INDICADOR_DIPS = 3;

        private final int mAlturaIndicador;
        private final Paint mPaintIndicador;
        private int[] mCoresIndicador = new int[]{0xFF33B5E5};

        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            mAlturaIndicador = (int) (ALTURA_INDICADOR_DIPS * getResources().getDisplayMetrics().density);
            mPaintIndicador = new Paint();
        }

        void setSelectedIndicatorColors(int... colors) {
            mCoresIndicador = colors;
            invalidate();
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int childCount = getChildCount();
            if (childCount == 0 || mSelectedPosition >= childCount) {
                return;
            }

            View selectedTitle = getChildAt(mSelectedPosition);
            float left = selectedTitle.getLeft();
            float right = selectedTitle.getRight();

            if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
                View nextTitle = getChildAt(mSelectedPosition + 1);
                left = mSelectionOffset * nextTitle.getLeft() + (1f - mSelectionOffset) * left;
                right = mSelectionOffset * nextTitle.getRight() + (1f - mSelectionOffset) * right;
            }

            mPaintIndicador.setColor(mCoresIndicador[mSelectedPosition % mCoresIndicador.length]);
            int height = getHeight();
            canvas.drawRect(left, height - mAlturaIndicador, right, height, mPaintIndicador);
        }
    }
}
