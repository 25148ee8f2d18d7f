// Stand-in for the support library's android.support.v7.widget.SearchView: the framework
// android.widget.SearchView under the support class name that menus use. Its
// OnQueryTextListener is the inherited android.widget.SearchView.OnQueryTextListener.
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

    /** Used by the menu inflater for {@code android:actionViewClass}. */
    public SearchView(Context context) {
        super(context);
    }
}
