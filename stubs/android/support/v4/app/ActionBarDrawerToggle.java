// Stand-in for the support library's android.support.v4.app.ActionBarDrawerToggle: ties a
// DrawerLayout's start drawer to the framework action bar's home button.
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

/**
 * The home button opens the start drawer when closed and closes it when open; the home icon
 * becomes the drawer image.
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final Activity mActivity;
    private final DrawerLayout mDrawerLayout;
    private final int mDrawerImageResource;

    /** The content descriptions are not used here. */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout,
                                 int drawerImageRes, int openDrawerContentDescRes,
                                 int closeDrawerContentDescRes) {
        mActivity = activity;
        mDrawerLayout = drawerLayout;
        mDrawerImageResource = drawerImageRes;
    }

    /**
     * Puts the drawer image on the action bar's home button.
     */
    public void syncState() {
        mActivity.getActionBar().setHomeAsUpIndicator(mDrawerImageResource);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    /**
     * @return true if the item was the home button, which then opened or closed the drawer
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            } else {
                mDrawerLayout.openDrawer(Gravity.START);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }
}
