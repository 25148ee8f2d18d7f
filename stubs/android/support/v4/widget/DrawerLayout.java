// Stand-in for the support library's android.support.v4.widget.DrawerLayout: a FrameLayout whose
// child with a start/end (left/right) layout_gravity is the drawer, shown when open and hidden
// when closed (no sliding animation or edge swipe).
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

    public DrawerLayout(Context context) {
        super(context);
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
        if (isDrawerView(child)) {
            child.setVisibility(View.GONE);
        }
    }

    /**
     * @throws IllegalArgumentException if the view is not a drawer (a direct child with a
     *         start/end layout_gravity), as the real DrawerLayout does
     */
    public void openDrawer(View drawerView) {
        checkDrawerView(drawerView);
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
        checkDrawerView(drawerView);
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
        int side = absoluteSide(gravity);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child)
                    && absoluteSide(((LayoutParams) child.getLayoutParams()).gravity) == side) {
                return child;
            }
        }
        return null;
    }

    private void checkDrawerView(View view) {
        if (!isDrawerView(view)) {
            throw new IllegalArgumentException("View " + view + " is not a sliding drawer");
        }
    }

    private boolean isDrawerView(View child) {
        if (child.getParent() != this || !(child.getLayoutParams() instanceof LayoutParams)) {
            return false;
        }
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            return false;
        }
        int side = absoluteSide(gravity);
        return side == Gravity.LEFT || side == Gravity.RIGHT;
    }

    /** @return Gravity.LEFT, Gravity.RIGHT or another horizontal gravity, for this layout direction */
    private int absoluteSide(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
    }
}
