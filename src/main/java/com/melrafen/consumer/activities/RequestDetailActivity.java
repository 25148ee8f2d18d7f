package com.melrafen.consumer.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.adapters.QuoteArrayAdapter;
import com.melrafen.consumer.models.Request;
import com.melrafen.consumer.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows the quotes received for one request, fetched by its id.
 */
public class RequestDetailActivity extends BaseActivity {

	/**
	 * TAG
	 */
	private static final String TAG = RequestDetailActivity.class
			.getSimpleName();

	private QuoteArrayAdapter mAdapter;

	private ListView mRequestListview;

	// Empty view for quotes list
	private RelativeLayout mEmptyView;

	// Empty view for error or no results message
	private TextView mEmptyTextView;

	// Empty view for progress bar
	private ProgressBar mEmptyProgressBarView;

	private String mRequestId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_detail);

		mRequestId = getIntent().getStringExtra("request_id");

		// A missing or empty request_id ends the activity with an exception before any view is set
		// up.
		if (Utils.isEmpty(mRequestId)) {
			throw new IllegalArgumentException("request_id is missing or empty");
		}

		// Get a handle to the various views
		mEmptyTextView = (TextView) findViewById(R.id.empty_textview);
		mEmptyProgressBarView = (ProgressBar) findViewById(R.id.empty_progress);
		mEmptyView = (RelativeLayout) findViewById(android.R.id.empty);
		mRequestListview = (ListView) findViewById(android.R.id.list);

		// Create the adapter to convert the array to views
		mAdapter = new QuoteArrayAdapter(this, R.layout.list_item_quote);

		// Attach the adapter to a ListView
		mRequestListview.setAdapter(mAdapter);

		Callback<Request> callback = new Callback<Request>() {

			@Override
			public void success(Request request, Response response) {
				Log.v(TAG, "Success: quotations:" + (request.getQuotations() == null
						? 0 : request.getQuotations().size()));

				// Change the title to category name
				String categoryName = request.getCategory().getName();
				// Without a category name, the default title stays.
				if (Utils.isNonEmpty(categoryName)) {
					getActionBar().setTitle(categoryName);
				}

				mAdapter.clear();
				if (request.getQuotations() != null) {
					mAdapter.addAll(request.getQuotations());
				}
				mAdapter.notifyDataSetChanged();

				// With no quotes the empty view stays, and its progress bar is replaced by the
				// no-results message.
				if (request.getQuotations() == null
						|| request.getQuotations().size() == 0) {

					// Hide progress bar
					mEmptyProgressBarView.setVisibility(View.GONE);

					// Display the no results message
					mEmptyTextView.setText(R.string.no_results);
					mEmptyTextView.setVisibility(View.VISIBLE);

				} else {
					// The list is shown and the empty view hidden only when there is at least one
					// quote.
					mRequestListview.setVisibility(View.VISIBLE);
					mEmptyView.setVisibility(View.GONE);
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				Log.w(TAG, "Failure", retrofitError);

				// hide progress bar
				mEmptyProgressBarView.setVisibility(View.GONE);

				// The list stays empty and the empty view shows the server error where the
				// progress bar was.
				mEmptyTextView.setText(R.string.error_contacting_server);
				mEmptyTextView.setVisibility(View.VISIBLE);
			}
		};

		Qyk.getUserService().getRequestDetail(mRequestId, callback);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_dummy, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// Not implemented here
		boolean retVal = false;

		// Consumed without any action.
		if (id == R.id.action_settings) {
			retVal = true;
		} else {
			retVal = super.onOptionsItemSelected(item);
		}

		return retVal;
	}
}
