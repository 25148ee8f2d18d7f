/*
 * Shows a list of cities for the category whose slug arrives in the "category_slug" extra. The
 * city list is fetched asynchronously and put into the adapter when it arrives. The progress bar
 * is shown before the request and hidden on either outcome of the callback.
 */
package com.melrafen.consumer.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.adapters.CityAdapter;
import com.melrafen.consumer.models.City;
import com.melrafen.consumer.utils.Utils;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChooseCityActivity extends BaseActivity {

	private static final String TAG = ChooseCityActivity.class.getSimpleName();

	private CityAdapter mCityAdapter;
	private String mCategorySlug;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);

		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		this.getActionBar().setHomeButtonEnabled(true);

		mCategorySlug = getIntent().getStringExtra("category_slug");
		// An absent or empty slug is a caller error, so the screen fails at once rather than
		// showing cities with no category to pass on.
		if (Utils.isEmpty(mCategorySlug)) {
			throw new IllegalArgumentException(
					"category slug is missing / empty");
		}

		ListView cityListView = (ListView) findViewById(R.id.listView);
		// The adapter gets the slug along with the row layout.
		mCityAdapter = new CityAdapter(this, R.layout.list_item_choose_city,
				mCategorySlug);
		cityListView.setAdapter(mCityAdapter);

		// start the progress dial
		toggleProgressBar(View.VISIBLE);

		Qyk.getInitService().getCities(callback);
	}

	/**
	 * Runs after the request started in onCreate returns. Clearing before addAll replaces the rows
	 * rather than appending, so a repeated load never duplicates cities.
	 */
	private Callback<List<City>> callback = new Callback<List<City>>() {
		@Override
		public void success(List<City> cityList, Response response) {
			mCityAdapter.clear();
			mCityAdapter.addAll(cityList);

			toggleProgressBar(View.GONE);
		}

		@Override
		public void failure(RetrofitError retrofitError) {

			toggleProgressBar(View.GONE);
			// On failure the list stays empty, and this log line is the only trace.
			Log.w(TAG, "Fail to load Cities " + retrofitError);
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;

		switch (item.getItemId()) {
		// The action-bar home arrow behaves like the back key.
		case android.R.id.home:
			onBackPressed();
			break;

		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}

		return retval;
	}

	private void toggleProgressBar(final int visibility) {
		findViewById(R.id.progress_bar).setVisibility(visibility);
	}
}
