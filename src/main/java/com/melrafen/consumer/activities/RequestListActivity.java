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
import com.melrafen.consumer.adapters.RequestArrayAdapter;
import com.melrafen.consumer.models.Request;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the user's requests. The empty view shows progress first, then gives way to the list or
 * shows a no-results or server-error message.
 */
public class RequestListActivity extends BaseNavActivity {

	/**
	 * TAG
	 */
	private static final String TAG = RequestListActivity.class.getSimpleName();

	private RequestArrayAdapter mAdapter;

	private ListView mRequestListview;

	// Empty view for requests list
	private RelativeLayout mEmptyView;

	// Empty view for error or no results message
	private TextView mEmptyTextView;

	// Empty view for progress bar
	private ProgressBar mEmptyProgressBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// BaseNavActivity takes the layout and title here instead of setContentView.
		super.onCreate(savedInstanceState, R.layout.activity_request_list,
				R.string.title_activity_request_list);

		// Get a handle to the various views
		mEmptyTextView = (TextView) findViewById(R.id.empty_textview);
		mEmptyProgressBarView = (ProgressBar) findViewById(R.id.empty_progress);
		mEmptyView = (RelativeLayout) findViewById(android.R.id.empty);
		mRequestListview = (ListView) findViewById(android.R.id.list);

		// Create the adapter to convert the array to views
		mAdapter = new RequestArrayAdapter(this, R.layout.list_item_request);

		// Attach the adapter to a ListView
		mRequestListview.setAdapter(mAdapter);

		Callback<List<Request>> callback = new Callback<List<Request>>() {

			@Override
			public void success(List<Request> requests, Response response) {
				Log.v(TAG, "Success: " + requests.size());

				// Cleared first so a repeated response replaces the rows instead of appending to
				// them.
				mAdapter.clear();
				mAdapter.addAll(requests);
				mAdapter.notifyDataSetChanged();

				// With no requests the empty view stays, and its progress bar is replaced by the
				// no-results message.
				if (requests.size() == 0) {
					// Hide progress bar
					mEmptyProgressBarView.setVisibility(View.GONE);

					// Display the no results message
					mEmptyTextView.setText(R.string.no_results);
					mEmptyTextView.setVisibility(View.VISIBLE);

				} else {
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

		Qyk.getUserService().getRequests(callback);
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
