/*
 * Shows all super categories in a grid inside BaseNavActivity's navigation layout, with a search
 * box that opens the category search screen. onCreate wires the views and the adapter, shows the
 * progress bar and requests the list. The callback replaces the adapter's contents on success and
 * only logs on failure, hiding the progress bar in both cases.
 */
package com.melrafen.consumer.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.adapters.SuperCategoryAdapter;
import com.melrafen.consumer.models.SuperCategory;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SuperCategoryGridActivity extends BaseNavActivity {

    private static final String TAG = SuperCategoryGridActivity.class.getSimpleName();
    private GridView gridView;
    private SuperCategoryAdapter superCategoryAdapter;
    private TextView mSearchBox;

    private Callback<List<SuperCategory>> callback = new Callback<List<SuperCategory>>() {
        @Override
        public void success(List<SuperCategory> superCategories, Response response) {
        	// Clearing first makes a response replace the earlier items rather than add to them.
        	superCategoryAdapter.clear();
        	superCategoryAdapter.addAll(superCategories);
            toggleProgressBar(View.GONE);
        }

        @Override
        public void failure(RetrofitError error) {
            // On failure the grid stays empty, and no message is shown beyond the log.
            toggleProgressBar(View.GONE);
            Log.w(TAG, "Fail to load More Categories");
        }
    };

    private View.OnClickListener mSearchBoxListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SuperCategoryGridActivity.this, CategorySearchActivity.class);
	        startActivity(intent);
		}
	};

	@Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // The base class's three-argument onCreate is called in place of the one-argument one,
        // passing the layout and the title resource; the lint suppression covers that.
        super.onCreate(savedInstanceState, R.layout.activity_super_category_grid, R.string.title_explore);

        gridView = (GridView) findViewById(R.id.supercategories_gridview);

        mSearchBox = ((TextView) findViewById(R.id.search_box));

        superCategoryAdapter = new SuperCategoryAdapter (this, R.layout.grid_item_category_search);
        gridView.setAdapter(superCategoryAdapter);

        mSearchBox.setOnClickListener(mSearchBoxListener);

        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/RobotoSlab-Regular.ttf");
        TextView tagline = (TextView) findViewById(R.id.tagline);
        tagline.setTypeface(typeface);

        toggleProgressBar(View.VISIBLE);

        Qyk.getInitService().getSuperCategories(callback);
    }

    private void toggleProgressBar(int visibility) {
        findViewById(R.id.progress_bar).setVisibility(visibility);
    }
}
