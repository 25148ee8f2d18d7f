// Stand-in for the support library's android.support.v4.view.PagerAdapter: supplies the pages
// that an android.support.v4.view.ViewPager shows.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    /** @return the number of pages */
    public abstract int getCount();

    /** Creates (or reattaches) the page at {@code position} in {@code container}. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Removes the page at {@code position} from {@code container}. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /** @return whether {@code view} is the view of the page {@code object} */
    public abstract boolean isViewFromObject(View view, Object object);

    /** Called once the pager has finished instantiating and destroying pages. */
    public void finishUpdate(ViewGroup container) {
    }
}
