/*
 * Shows the categories of one super category, chosen by the "super_category_slug" and
 * "super_category_name" intent extras, in a grid under that super category's banner image.
 * onCreate builds the views, shows the progress bar and then requests the detail. The shared
 * callback fills the adapter and sets the banner on success, or shows a toast on failure, and
 * hides the progress bar either way.
 */
package com.melrafen.consumer.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.adapters.CategoryAdapter;
import com.melrafen.consumer.models.SuperCategory;
import com.melrafen.consumer.utils.Utils;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SuperCategoryDetailActivity extends BaseActivity {

    private static final String TAG = SuperCategoryDetailActivity.class.getSimpleName();
    
    private GridView mGridView;
    private CategoryAdapter mAdapter;
    
    /**
     * clear comes before addAll, so the grid holds only the categories from this response.
     */
    private Callback<SuperCategory> callback = new Callback<SuperCategory>() {
        
        @Override
        public void success(SuperCategory superCategory, Response response) {
            mAdapter.clear();
            mAdapter.addAll(superCategory.getCategories());
            toggleProgressBar(View.GONE);
            setBackgroundImage(superCategory.getBackground());
        }
        
        @Override
        public void failure(RetrofitError error) {
            toggleProgressBar(View.GONE);
            Log.w(TAG, "Fail to load Categories");
            Toast.makeText(SuperCategoryDetailActivity.this, "fail to load Categories", Toast.LENGTH_SHORT).show();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_category_detail);
        final String superCategorySlug = getIntent().getStringExtra("super_category_slug");
        final String superCategoryName = getIntent().getStringExtra("super_category_name");
        getActionBar().setTitle(superCategoryName);
        // A missing or empty slug stops creation with an exception; by then the title has already
        // been set from the name extra.
        if (Utils.isEmpty(superCategorySlug))
            throw new IllegalArgumentException("superCategory slug is missing or empty");
        mGridView = (GridView) findViewById(R.id.gridview);
        mAdapter = new CategoryAdapter(this, R.layout.grid_item_category_search);
        mGridView.setAdapter(mAdapter);
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/RobotoSlab-Regular.ttf");
        TextView tagline = (TextView) findViewById(R.id.tagline);
        tagline.setTypeface(typeface);
        
        toggleProgressBar(View.VISIBLE);
        
        TextView searchBox = (TextView) findViewById(R.id.search_box);
    	searchBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), CategorySearchActivity.class);
	            startActivity(intent);
			}
		});
    	
    	// The request goes out last, after mAdapter exists, because the callback writes into it.
    	Qyk.getInitService().getSuperCategoryDetail(superCategorySlug, callback);
    }
    
    /**
     * Loads the image URL into the banner with Picasso and shows the placeholder until it arrives;
     * fit scales the image to the view's measured size, and centerInside keeps the whole image
     * inside those bounds.
     */
    private void setBackgroundImage(String background) {
        ImageView banner = (ImageView) findViewById(R.id.banner_image);
        Picasso.with(getBaseContext()).load(background)
        	.placeholder(R.drawable.bg_placeholder)
        	.fit().centerInside()
            .into(banner);
    }
    
    private void toggleProgressBar(int visibility) {
        findViewById(R.id.progress_bar).setVisibility(visibility);
    }
}
