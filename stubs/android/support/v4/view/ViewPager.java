// Stand-in for the support library's android.support.v4.view.ViewPager: a FrameLayout that shows
// the adapter's current page and hides the others (no swipe gestures or scroll animation).
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Keeps the current page and one page on either side instantiated, like the real pager's default
 * offscreen limit; only the current page's view is visible.
 */
public class ViewPager extends FrameLayout {

    private static final int OFFSCREEN_PAGES = 1;

    private PagerAdapter mAdapter;
    private int mCurItem;
    private OnPageChangeListener mOnPageChangeListener;
    /** Instantiated pages by position. */
    private final SparseArray<Object> mItems = new SparseArray<Object>();

    /**
     * Told when another page becomes the current one.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the adapter and shows its first page.
     */
    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            for (int i = 0; i < mItems.size(); i++) {
                mAdapter.destroyItem(this, mItems.keyAt(i), mItems.valueAt(i));
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
        }
        mAdapter = adapter;
        mCurItem = 0;
        if (mAdapter != null) {
            populate();
        }
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    /**
     * Shows the page at {@code item} (clamped to the adapter's range) and tells the listener if
     * the current page changed.
     */
    public void setCurrentItem(int item) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (item == mCurItem) {
            return;
        }
        mCurItem = item;
        populate();
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(item);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * Instantiates the pages around the current one, destroys those further away and shows only
     * the current page.
     */
    private void populate() {
        int first = Math.max(0, mCurItem - OFFSCREEN_PAGES);
        int last = Math.min(mAdapter.getCount() - 1, mCurItem + OFFSCREEN_PAGES);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            int position = mItems.keyAt(i);
            if (position < first || position > last) {
                mAdapter.destroyItem(this, position, mItems.valueAt(i));
                mItems.removeAt(i);
            }
        }
        for (int position = first; position <= last; position++) {
            if (mItems.indexOfKey(position) < 0) {
                mItems.put(position, mAdapter.instantiateItem(this, position));
            }
        }
        mAdapter.finishUpdate(this);
        for (int i = 0; i < getChildCount(); i++) {
            showIfCurrent(getChildAt(i));
        }
    }

    /** Page views may be added later (fragment views are created with the activity). */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showIfCurrent(child);
    }

    private void showIfCurrent(View child) {
        if (mAdapter == null) {
            return;
        }
        Object current = mItems.get(mCurItem);
        boolean isCurrent = current != null && mAdapter.isViewFromObject(child, current);
        child.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
    }
}
