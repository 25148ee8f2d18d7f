package com.melrafen.consumer.activities;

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
import com.melrafen.consumer.adapters.CampaignCategoryListAdapter;
import com.melrafen.consumer.models.CampaignCategoryListItem;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows every campaign category from getCampaignCategories in a grid.
 */
public class CampaignCategoryListActivity extends BaseToolbarActivity {


    private final String TAG = CampaignCategoryListActivity.class.getSimpleName();
    private CampaignCategoryListAdapter mAdapter;

    /**
     * Calls {@link #onCreate(android.os.Bundle, int)} with layout id set to
     * {@code R.layout.activity_campaign_categories}
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Uses the two-argument overload, because the base onCreate(Bundle) throws.
        super.onCreate(savedInstanceState, R.layout.activity_campaign_categories);

        // Replaces the app_name title that the base class set.
        getSupportActionBar().setTitle(getResources().getString(R.string.title_all_categories));

        // setup grid view
        GridView gridView = (GridView) findViewById(R.id.campaign_categories);
        mAdapter = new CampaignCategoryListAdapter(this, R.layout.grid_item_campaign_categories);
        // The progress bar stays visible until the callback hides it, on success or on failure.
        toggleProgressBar(View.VISIBLE);
        gridView.setAdapter(mAdapter);

        Qyk.getInitService().getCampaignCategories(callback);

    }

    private void toggleProgressBar(int visibility) {
        findViewById(R.id.progress_bar).setVisibility(visibility);
    }

    private retrofit.Callback<List<CampaignCategoryListItem>> callback =
            new retrofit.Callback<List<CampaignCategoryListItem>>() {
                @Override
                public void success(List<CampaignCategoryListItem> campaignCategoryListItems, Response response) {
                    toggleProgressBar(View.GONE);
                    // The list is cleared first, so a repeated response replaces the items instead
                    // of appending to them.
                    mAdapter.clear();
                    mAdapter.addAll(campaignCategoryListItems);
                }

                @Override
                public void failure(RetrofitError error) {
                    toggleProgressBar(View.GONE);
                    Log.w(TAG, "Unable to fetch campaign categories" + error);
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.error_contacting_server),
                            Toast.LENGTH_SHORT).show();
                }
            };

    /*
     * Inflates the top right menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_catalog, menu);
        return true;
    }

    /**
     * Handles clicks on menu
     *
     * @param item the menu item to process
     * @return true if the click was processed, false otherwise
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items handled here report true. Anything else gets the base class's answer.
        boolean processed = true;

        // check if the request was to dismiss the menu or go back
        if (item.getItemId() == android.R.id.home) {
            // The home icon acts like Back and returns to whichever screen opened this one.
            super.onBackPressed();
        } else if (item.getItemId() == R.id.action_search) {
            Intent intent = new Intent(this, CatalogSearchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            processed = super.onOptionsItemSelected(item);
        }


        return processed;
    }
}
