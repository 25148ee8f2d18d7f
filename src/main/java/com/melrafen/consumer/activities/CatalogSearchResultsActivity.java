/*
 * Shows catalog search results for the term passed as "TERM", with an optional "category_slug", as
 * a grid of campaign packages. onCreate checks the term, attaches an empty adapter, shows the
 * progress bar and starts catalogSearch. mSearchCallback then hides the bar and either fills the
 * adapter or shows an error toast. The toolbar's search action goes back to CatalogSearchActivity.
 */
package com.melrafen.consumer.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.adapters.CampaignPackageAdapter;
import com.melrafen.consumer.models.CampaignPackage;
import com.melrafen.consumer.utils.Utils;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CatalogSearchResultsActivity extends BaseToolbarActivity {

    private final String TAG = CatalogSearchResultsActivity.class.getSimpleName();
    private CampaignPackageAdapter mAdapter;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_campaign_page_list);
        // The starting intent must carry extras. A missing slug is read as null and passed to the
        // search unchanged.
        final Bundle data = getIntent().getExtras();
        final String slug = data.getString("category_slug");
        final String searchTerm = data.getString("TERM");

        // A missing or empty term is a caller error and stops the screen before any request is
        // made.
        if(Utils.isEmpty(searchTerm)) {
            throw new IllegalArgumentException("search term is missing / empty");
        }

        final GridView gridView = (GridView) findViewById(R.id.campaign_page_list);
        mAdapter = new CampaignPackageAdapter(this, R.layout.grid_item_leaf_pages);
        // The adapter is attached before the request, so the callback only has to refill it.
        gridView.setAdapter(mAdapter);
        // The spinner stays visible until either callback branch hides it.
        toggleProgressBar(View.VISIBLE);

        Qyk.getInitService().catalogSearch(searchTerm, slug, mSearchCallback);
    }

    private retrofit.Callback<List<CampaignPackage>> mSearchCallback = new retrofit.Callback<List<CampaignPackage>>() {
        @Override
        public void success(List<CampaignPackage> campaignPackages, Response response) {
            // Both branches hide the progress bar first, so it never stays visible after a reply.
            toggleProgressBar(View.GONE);
            // Clearing before adding keeps only this response's packages in the grid.
            mAdapter.clear();
            mAdapter.addAll(campaignPackages);
        }

        @Override
        public void failure(RetrofitError error) {
            toggleProgressBar(View.GONE);
            Log.w(TAG, "Unable to fetch campaign category data " + error);
            // After a failure the grid stays empty and a short toast explains why.
            Toast.makeText(getBaseContext(), getResources().getString(R.string.error_contacting_server), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Looks up the progress bar again on each call instead of keeping a reference to it.
     */
    private void toggleProgressBar(int visibility) {
        findViewById(R.id.progress_bar).setVisibility(visibility);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_catalog, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        boolean handled = true;
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        } else if (item.getItemId() == R.id.action_search) {
            // CLEAR_TOP closes any activities above an existing search screen in the task, this
            // one included, instead of stacking another search screen.
            final Intent searchIntent = new Intent(this, CatalogSearchActivity.class);
            searchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(searchIntent);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
