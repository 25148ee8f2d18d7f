/*
 * Shows live catalog suggestions while the user types into the toolbar search view, and hands a
 * submitted query to CatalogSearchResultsActivity. Each non-empty text change, or an ACTION_SEARCH
 * intent delivered to onNewIntent, asks Qyk.getInitService().catalogSuggest for suggestions
 * through the shared mCallback. On success the adapter is refilled and its row views are copied
 * into a vertical LinearLayout inside the ScrollView. Clearing the text empties the scroll view.
 * onCreate must have set mSuggestAdapter and mScrollView before any text change or callback can
 * run.
 */
package com.melrafen.consumer.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.adapters.CatalogSuggestAdapter;
import com.melrafen.consumer.models.CatalogSuggest;
import com.melrafen.consumer.utils.Utils;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CatalogSearchActivity extends BaseToolbarActivity {
    private static final String TAG = CatalogSearchActivity.class.getSimpleName();

    /**
     * Holds the latest suggestions; populateSuggestionList builds the rows from it by hand, so it
     * is not attached to any list view.
     */
    private CatalogSuggestAdapter mSuggestAdapter;

    private ListView mSuggestionList;

    private ScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_catalog_suggest);
        mSuggestAdapter = new CatalogSuggestAdapter(this, R.layout.list_item_catalog_suggest);
        mScrollView = (ScrollView) findViewById(R.id.scrollview);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only search intents start a request; intents with any other action are ignored.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String term = intent.getStringExtra(SearchManager.QUERY);
            // The reply goes to mCallback, the same callback the typing path uses, so both routes
            // update the screen in the same way.
            Qyk.getInitService().catalogSuggest(term, mCallback);
        }
    }

    /**
     * Every successful response replaces the whole suggestion list, whichever request it answers.
     */
    private retrofit.Callback<List<CatalogSuggest>> mCallback = new retrofit.Callback<List<CatalogSuggest>>() {
        @Override
        public void success(List<CatalogSuggest> catalogSuggests, Response response) {
            // The list is cleared before adding, so typing "ab" after "a" shows only the
            // suggestions for "ab" instead of appending them to those for "a".
            mSuggestAdapter.clear();
            mSuggestAdapter.addAll(catalogSuggests);
            populateSuggestionList(mScrollView);
        }

        @Override
        public void failure(RetrofitError error) {
            // On failure the previous suggestions stay on screen and only a long toast is shown.
            Log.w(TAG, "Failed to load search results");
            Toast.makeText(CatalogSearchActivity.this, getString(R.string.error_contacting_server), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_catalog_search, menu);

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Ties the search view to this activity's searchable configuration and routes typing and
        // submits to mQueryTextListener.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(mQueryTextListener);
        searchView.setFocusable(true);
        // Opening and expanding the view at once lets the user type without first tapping the
        // search icon.
        searchView.setIconified(false);
        menu.findItem(R.id.action_search).expandActionView();
        searchView.setQueryHint(getResources().getString(R.string.search_catalog_hint));
        return true;
    }

    private SearchView.OnQueryTextListener mQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String term) {
            // The term goes under "TERM", the key CatalogSearchResultsActivity reads and rejects
            // when empty. NEW_TASK is required because the activity is started from the base
            // context rather than from an Activity.
            Intent intent = new Intent(getBaseContext(), CatalogSearchResultsActivity.class);
            intent.putExtra("TERM", term);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getBaseContext().startActivity(intent);
            // Returning true marks the submit as handled, so the SearchView does not also launch
            // its own search intent.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String term) {
            // Each change that Utils.isNonEmpty accepts sends a request. Otherwise the shown rows
            // are removed but the adapter keeps its old data.
            if (Utils.isNonEmpty(term)) {
                Qyk.getInitService().catalogSuggest(term, mCallback);
            } else {
                mScrollView.removeAllViews();
            }
            return true;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's home button behaves like the back key.
            super.onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * A ScrollView can hold only one direct child, so old content is removed first and all rows go
     * into one new vertical LinearLayout. getView is called with no view to reuse, so each row
     * view is created new.
     */
    private void populateSuggestionList(ScrollView scrollView) {
        scrollView.removeAllViews();
        LinearLayout childLayout = new LinearLayout(getBaseContext());
        childLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        childLayout.setLayoutParams(childParams);

        int size = mSuggestAdapter.getCount();
        scrollView.addView(childLayout);
        for (int i = 0; i < size; i++) {
            childLayout.addView(mSuggestAdapter.getView(i, null, null));
        }

    }
}
