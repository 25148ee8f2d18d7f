/*
 * Builds the catalog home screen, with the navigation drawer, from a JSON array of sections
 * fetched from the server. onCreate passes its layout and title to BaseNavActivity's
 * three-argument onCreate, shows the progress bar and requests the catalog. The callback hides the
 * bar, and on success initView goes through the sections in order. Each section's "data" is parsed
 * with Qyk.getGson() into the model for its "type", turned into a view and appended to the
 * container. The search menu item opens CatalogSearchActivity.
 */
package com.melrafen.consumer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.models.TopCategoriesData;
import com.melrafen.consumer.models.TrendingCategoriesData;
import com.melrafen.consumer.models.TrendingPagesData;
import com.melrafen.consumer.views.TopCategoriesView;
import com.melrafen.consumer.views.TrendingCategoriesView;
import com.melrafen.consumer.views.TrendingPagesView;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Extends BaseNavActivity, so the drawer, its toggle and the logged-in header come from the base
 * class.
 */
public class CatalogHomeActivity extends BaseNavActivity {

    /**
     * Sections are appended here in the order they appear in the array.
     */
    private LinearLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseNavActivity's onCreate(Bundle) throws, so the layout and title id go through its
        // overload; the title id also becomes the toggle's "close drawer" description.
        super.onCreate(savedInstanceState, R.layout.activity_catalog_home,
                R.string.title_activity_home);

        mContainer = (LinearLayout) findViewById(R.id.catalog_scrollview);

        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        Qyk.getInitService()
                .getCatalog(callback);
    }

    /**
     * Built as a field initializer; it touches mContainer only through initView, after onCreate
     * has assigned it.
     */
    private retrofit.Callback<JsonArray> callback = new retrofit.Callback<JsonArray>() {
        @Override
        public void success(JsonArray catalog, Response response) {
            findViewById(R.id.progress_bar).setVisibility(View.GONE);

            initView(catalog);
        }

        @Override
        public void failure(RetrofitError error) {
            findViewById(R.id.progress_bar).setVisibility(View.GONE);

            Toast.makeText(getBaseContext(), getString(R.string.error_contacting_server), Toast.LENGTH_SHORT)
                    .show();
        }
    };

    private void initView(JsonArray catalog) {
        // An empty array adds no sections and leaves the container empty.
        int numOfSections = catalog.size();


        for (int i = 0; i < numOfSections; i++) {
            // Stays null for any type the switch does not handle, so that section adds nothing.
            View v = null;
            JsonObject item;
            item = catalog.get(i)
                    .getAsJsonObject();

            // Logs each raw section at verbose level under the tag "json".
            Log.v("json", item.toString());

            // stop at the first section that lacks a type or data
            if (!item.has("type")) {
                break;
            }
            if (!item.has("data")) {
                break;
            }

            String type = item.get("type")
                    .getAsString();

            // handle as per type
            switch (type) {

                // Trace: for sections [TOP_CATEGORIES, an unknown type, one without "type",
                // PACKAGES], the first adds a view, the second is skipped, the third ends the loop
                // and PACKAGES is never reached.
                case "PACKAGES":
                    TrendingPagesData trendingPages = Qyk.getGson()
                            .fromJson(item.get("data"), TrendingPagesData.class);
                    // The container is passed to getView; the view it returns is attached by the
                    // addView call below.
                    v = new TrendingPagesView(this, trendingPages)
                            .getView(mContainer);
                    break;

                // Section data is parsed into TrendingCategoriesData before its view is built.
                case "TRENDING_CATEGORIES_WITH_PACKAGES":
                    TrendingCategoriesData trendingCategories = Qyk.getGson()
                            .fromJson(item.get("data"), TrendingCategoriesData.class);
                    v = new TrendingCategoriesView(this, trendingCategories)
                            .getView(mContainer);
                    break;

                case "TOP_CATEGORIES":
                    TopCategoriesData topCategories = Qyk.getGson()
                            .fromJson(item.get("data"), TopCategoriesData.class);

                    // Logs the parsed model, relying on its toString.
                    Log.v("json", topCategories.toString());
                    v = new TopCategoriesView(this, topCategories)
                            .getView(mContainer);
                    break;

            }

            // The null check skips unrecognised types without stopping the loop.
            if (v != null) {
                mContainer.addView(v);
            }
        }
    }

    /**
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
        boolean processed = true;

        // open the catalog search screen
        if (item.getItemId() == R.id.action_search) {
            // With CLEAR_TOP, an existing search activity in the task is reused and the activities
            // above it are finished.
            Intent intent = new Intent(this, CatalogSearchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            // Home and the other items go to BaseNavActivity, whose drawer toggle gets first
            // chance at the app icon.
            processed = super.onOptionsItemSelected(item);
        }

        // True for search; otherwise the parent's result.
        return processed;
    }
}
