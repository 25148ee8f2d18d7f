/*
 * Shows a grid of campaign packages for one category, identified by a slug. handleIntent takes the
 * slug from the last path segment of a VIEW intent's URI, or else from the "category_slug" extra.
 * It runs both at creation and when a reused instance receives a new intent. Each call makes a
 * fresh adapter, shows the progress bar and asks Qyk.getInitService() for the category's pages.
 * The shared callback later hides the bar and then either fills the grid and titles the toolbar,
 * or logs and toasts the error.
 */
package com.melrafen.consumer.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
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
import com.melrafen.consumer.models.CampaignCategory;
import com.melrafen.consumer.models.CampaignPackage;
import com.melrafen.consumer.utils.Utils;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * lists all the campaign-pages of a category
 */
public class CampaignCategoryActivity extends BaseToolbarActivity {

    /**
     * Tag used by the failure callback's log line.
     */
    private final String TAG = CampaignCategoryActivity.class.getSimpleName();

    /**
     * Replaced on every handleIntent call; the callback fills whichever adapter is current when a
     * response arrives.
     */
    private CampaignPackageAdapter mAdapter;

    /**
     * BaseToolbarActivity's onCreate(Bundle) throws, so this calls its two-argument overload
     * instead, which reaches AppCompatActivity's onCreate; the lint warning is suppressed for that
     * reason.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * called explicitly, as we are not using the calling activity's
         * layout for this activity
         */
        super.onCreate(savedInstanceState, R.layout.activity_campaign_page_list);

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When this instance is reused for a new intent, the grid is rebuilt for the slug in that
        // intent.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        final String slug;
        // A VIEW intent carries the slug in its URI: for a path of /category/shoes,
        // getLastPathSegment() gives "shoes".
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            Uri data = intent.getData();
            slug = data.getLastPathSegment();
        } else {
            slug = intent.getStringExtra("category_slug");
        }

        // A slug that Utils.isEmpty rejects makes the activity fail with IllegalArgumentException
        // rather than request an empty category.
        if (Utils.isEmpty(slug)) {
            throw new IllegalArgumentException("category slug is missing / empty");
        }

        //Campaign page adapter
        GridView gridView = (GridView) findViewById(R.id.campaign_page_list);

        // A new adapter on each call means a reused activity starts from an empty grid, not the
        // previous category's packages.
        mAdapter = new CampaignPackageAdapter(this, R.layout.grid_item_leaf_pages);
        gridView.setAdapter(mAdapter);
        toggleProgressBar(View.VISIBLE);
        // The request is asynchronous; the progress bar stays visible until the callback runs.
        Qyk.getInitService().getCategoryPages(slug, callback);

    }

    private void toggleProgressBar(int visibility) {
        findViewById(R.id.progress_bar).setVisibility(visibility);
    }

    /**
     * Created as a field initializer, before onCreate, but it reads mAdapter only when a response
     * arrives, by which time handleIntent has assigned it.
     */
    private retrofit.Callback<CampaignCategory> callback = new retrofit.Callback<CampaignCategory>() {
        @Override
        public void success(CampaignCategory campaignCategory, Response response) {
            toggleProgressBar(View.GONE);

            // The category name from the response replaces the app-name title set by the base
            // class.
            getSupportActionBar().setTitle(campaignCategory.getName());

            List<CampaignPackage> packages = campaignCategory.getPackages();

            // Clearing first makes the grid show only this response's packages.
            mAdapter.clear();
            mAdapter.addAll(packages);
        }

        @Override
        public void failure(RetrofitError error) {
            toggleProgressBar(View.GONE);
            Log.w(TAG, "Unable to fetch campaign category data " + error);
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
        // Returning true makes the inflated menu visible.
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
        // Starts as true so the first two branches report the item as handled; any other item
        // takes the parent's answer.
        boolean processed = true;

        // check if the request was to dismiss the menu or go back
        if (item.getItemId() == android.R.id.home) {
            // The home arrow behaves like the back button, returning to the previous screen rather
            // than a declared parent.
            super.onBackPressed();
        } else if (item.getItemId() == R.id.action_search) {
            Intent intent = new Intent(this, CatalogSearchActivity.class);
            // With CLEAR_TOP, an existing search activity in the task is brought forward and the
            // activities above it are finished, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            processed = super.onOptionsItemSelected(item);
        }


        return processed;
    }
}
