/*
 * Home screen with a 3x2 grid of square category tiles, a search box and a requests button. Five
 * tiles are filled from a top-categories request, and the sixth is fixed as "More". initViews must
 * run before setGridDesign and before the listener is set on slot 5, because both read the
 * mCategoryLayouts array that it fills. Tapping a filled tile passes the slug stored in the tile's
 * view tag to the city chooser. Promo details in the launching intent are reported to analytics
 * once at creation, and the analytics queue is flushed when the screen is destroyed.
 */
package com.melrafen.consumer.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.models.CategorySearch;
import com.melrafen.consumer.utils.AnalyticsUtils;
import com.melrafen.consumer.utils.AuthUtils;
import com.melrafen.consumer.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeActivity extends BaseNavActivity {

	private static final String TAG = HomeActivity.class.getSimpleName();

	/**
	 * Six tiles: indices 0 to 2 are the first row, 3 to 5 the second, and index 5 is the More
	 * tile.
	 */
	private RelativeLayout[] mCategoryLayouts;

	/**
	 * Captured as a field so the anonymous listeners and callbacks below can use the activity as
	 * their Context.
	 */
	private final Context context = this;

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_home,
				R.string.title_activity_home);

		initViews();
		setGridDesign();

		// Set the "More" category view listener
		mCategoryLayouts[5].setOnClickListener(mMoreCategoriesListener);

		Callback<List<CategorySearch>> topCategoriesCallback = new Callback<List<CategorySearch>>() {

			@Override
			public void success(List<CategorySearch> categories, Response response) {

				// Fills up to five slots; extra entries are ignored, and slot 5 is never
				// overwritten.
				for (int i = 0; i < 5 && i < categories.size(); i++) {
					setCategoryView(categories.get(i), mCategoryLayouts[i]);
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				// On failure, tiles 0 to 4 keep their layout but get no click listener, so tapping
				// them does nothing.
				Toast.makeText(context,
						getString(R.string.error_contacting_server),
						Toast.LENGTH_LONG).show();
			}

		};

		Qyk.getInitService().getTopCategories(topCategoriesCallback);

		trackPromoOpen(getIntent());
	}

	/**
	 * Fills one tile. Picasso loads the icon, showing a placeholder until it arrives, and scales
	 * it to fit inside the view. The slug goes into the view tag, where mCategoryItemListener
	 * reads it back.
	 */
	private void setCategoryView(CategorySearch category, View rl) {

		TextView categoryName = (TextView) rl
				.findViewById(R.id.var_category_name);
		ImageView categoryImage = (ImageView) rl
				.findViewById(R.id.var_category_icon);

		categoryName.setText(category.getName());
		Picasso.with(this).load(category.getIcon()).placeholder(R.drawable.default_time).fit().centerInside()
				.into(categoryImage);

		rl.setTag(category.getSlug());
		rl.setOnClickListener(mCategoryItemListener);
	}

	private void initViews() {

		// init category layouts
		mCategoryLayouts = new RelativeLayout[6];
		// The post-increments fill indices 0 to 4. The last assignment uses i without incrementing
		// it, which lands on 5 and fills the array exactly.
		int i = 0;

		// FIRST ROW OF CATEGORIES
		mCategoryLayouts[i++] = (RelativeLayout) findViewById(R.id.row1_category_item1);
		mCategoryLayouts[i++] = (RelativeLayout) findViewById(R.id.row1_category_item2);
		mCategoryLayouts[i++] = (RelativeLayout) findViewById(R.id.row1_category_item3);

		// SECOND ROW OF CATEGORIES
		mCategoryLayouts[i++] = (RelativeLayout) findViewById(R.id.row2_category_item1);
		mCategoryLayouts[i++] = (RelativeLayout) findViewById(R.id.row2_category_item2);
		mCategoryLayouts[i] = (RelativeLayout) findViewById(R.id.row2_category_item3);

		TextView tagLine = (TextView) findViewById(R.id.tagline);
		Button requestsButton = (Button) findViewById(R.id.my_requests_button);
		TextView searchView = (TextView) findViewById(R.id.search_box);

		// set tagline typeface
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/RobotoSlab-Regular.ttf");
		tagLine.setTypeface(font);

		// set listeners
		requestsButton.setOnClickListener(mRequestsListener);
		searchView.setOnTouchListener(mSearchListener);
	}

	private void setGridDesign() {

		// Each tile is a third of the grid width on both sides, so three fit in a row. For
		// example, a width of 900 gives 300x300 tiles, and 1000 gives 333x333 because integer
		// division truncates.
		int tileSize = Qyk.getGridWidth() / 3;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tileSize,
				tileSize);

		for (RelativeLayout rl : mCategoryLayouts) {

			rl.setLayoutParams(lp);

			TextView categoryName = (TextView) rl
					.findViewById(R.id.var_category_name);
			ImageView categoryImage = (ImageView) rl
					.findViewById(R.id.var_category_icon);

			// One value drives both the text and the spacing. It is passed through Utils.pxToDp as
			// the dip text size, and it is used directly as the name's bottom margin and as all
			// four icon margins.
			int size = Utils.getTextSizeAndMargin(context, 3);

			categoryName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Utils.pxToDp(context, size));

			MarginLayoutParams categoryNameLp = (MarginLayoutParams) categoryName
					.getLayoutParams();
			// Changes the view's existing LayoutParams object in place instead of setting a new
			// one.
			categoryNameLp.setMargins(0, 0, 0, size);

			MarginLayoutParams categoryImageLp = (MarginLayoutParams) categoryImage
					.getLayoutParams();
			categoryImageLp.setMargins(size, size, size, size);
		}
	}

	/**
	 * A touch on the search box opens the search screen when the finger lifts. Returning true
	 * consumes the touch so the box itself never handles it.
	 */
	private OnTouchListener mSearchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_UP) {
				Intent intent = new Intent(HomeActivity.this,
						CategorySearchActivity.class);
				startActivity(intent);
			}

			return true;
		}
	};

	private OnClickListener mRequestsListener = new OnClickListener() {

		@Override
		public void onClick(View view) {

			Context context = HomeActivity.this;
			Intent intent;

			// Requests need a login. Without one, a toast explains this and the mobile login
			// screen opens instead.
			if (AuthUtils.isLoggedIn(context)) {

				intent = new Intent(HomeActivity.this, RequestListActivity.class);
				startActivity(intent);
			} else {

				Toast.makeText(context,
						getString(R.string.toast_login_for_requests),
						Toast.LENGTH_LONG).show();
				intent = new Intent(HomeActivity.this, MobileLoginActivity.class);
				startActivity(intent);
			}

		}
	};

	private OnClickListener mCategoryItemListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// The slug comes from the tag set in setCategoryView, so only tiles filled by the
			// top-categories callback carry this listener.
			Intent intent = new Intent(context, ChooseCityActivity.class);

			String categorySlug = (String) view.getTag();
			intent.putExtra("category_slug", categorySlug);
			startActivity(intent);
		}

	};

	private OnClickListener mMoreCategoriesListener = new OnClickListener() {

		@Override
		public void onClick(View view) {

			Intent intent = new Intent(context, SuperCategoryGridActivity.class);
			startActivity(intent);
		}
	};

	@Override
	protected void onDestroy() {
		// Pending analytics events are sent before the screen goes away.
		Qyk.getMixpanelAPI().flush();
		super.onDestroy();
	}

	/**
	 * Only an intent with a non-empty "source" extra counts as a promo open. The title and image
	 * extras are passed as they are, and either may be null.
	 */
	private void trackPromoOpen(Intent sourceIntent) {
		String promoIdentifier = sourceIntent.getStringExtra("source");
		if (!TextUtils.isEmpty(promoIdentifier)) {

			String promoName = sourceIntent.getStringExtra("promo-title");
			String promoImage = sourceIntent.getStringExtra("promo-image");

			AnalyticsUtils.trackPromoOpen(promoIdentifier, promoName, promoImage);
		}
	}
}
