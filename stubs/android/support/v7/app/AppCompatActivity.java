// Stand-in for the support library's android.support.v7.app.AppCompatActivity: a plain
// android.app.Activity whose "support" action bar is the framework action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

/**
 * Activity base built on the framework: the toolbar becomes the framework action bar and the
 * support fragment manager wraps {@link Activity#getFragmentManager()}.
 */
public class AppCompatActivity extends Activity {

    private FragmentManager mSupportFragmentManager;

    /**
     * Makes the toolbar this activity's action bar ({@link Activity#setActionBar}).
     */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * @return the framework action bar, null if there is none
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    /**
     * @return the support fragment manager over this activity's framework fragment manager
     */
    public FragmentManager getSupportFragmentManager() {
        if (mSupportFragmentManager == null) {
            mSupportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return mSupportFragmentManager;
    }
}
