// Stand-in for the support library's android.support.v4.app.FragmentManager: a thin wrapper
// around an activity's framework android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class FragmentManager {

    private final android.app.FragmentManager mFragmentManager;

    public FragmentManager(android.app.FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * Gives the framework FragmentTransaction, not the support library's own class.
     */
    public FragmentTransaction beginTransaction() {
        return mFragmentManager.beginTransaction();
    }

    public android.app.Fragment findFragmentByTag(String tag) {
        return mFragmentManager.findFragmentByTag(tag);
    }

    public boolean executePendingTransactions() {
        return mFragmentManager.executePendingTransactions();
    }
}
