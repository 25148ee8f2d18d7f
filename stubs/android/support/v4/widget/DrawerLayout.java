// Stand-in for the support library's android.support.v4.widget.DrawerLayout: a FrameLayout whose
// child with layout_gravity "start" is the drawer, shown when open and hidden when closed (no
// sliding animation or edge swipe).
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    private DrawerListener mListener;

    /**
     * Told when a drawer has opened or closed.
     */
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(DrawerListener listener) {
        mListener = listener;
    }

    /** Drawers start closed. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (findDrawerWithGravity(Gravity.START) == child) {
            child.setVisibility(View.GONE);
        }
    }

    public void openDrawer(View drawerView) {
        if (isDrawerOpen(drawerView)) {
            return;
        }
        drawerView.setVisibility(View.VISIBLE);
        drawerView.bringToFront();
        if (mListener != null) {
            mListener.onDrawerOpened(drawerView);
        }
    }

    public void closeDrawer(View drawerView) {
        if (!isDrawerOpen(drawerView)) {
            return;
        }
        drawerView.setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onDrawerClosed(drawerView);
        }
    }

    public boolean isDrawerOpen(View drawerView) {
        return drawerView.getVisibility() == View.VISIBLE;
    }

    /** Opens the drawer at {@code gravity} (e.g. {@link Gravity#START}), if there is one. */
    public void openDrawer(int gravity) {
        View drawerView = findDrawerWithGravity(gravity);
        if (drawerView != null) {
            openDrawer(drawerView);
        }
    }

    public void closeDrawer(int gravity) {
        View drawerView = findDrawerWithGravity(gravity);
        if (drawerView != null) {
            closeDrawer(drawerView);
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View drawerView = findDrawerWithGravity(gravity);
        return drawerView != null && isDrawerOpen(drawerView);
    }

    private View findDrawerWithGravity(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).gravity == gravity) {
                return child;
            }
        }
        return null;
    }
}
