package com.melrafen.consumer.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrafen.consumer.OnFragmentInteractionListener;
import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.fragments.BaseRequestFragment;
import com.melrafen.consumer.fragments.LoadingFragment;
import com.melrafen.consumer.fragments.RequestDetailFragment;
import com.melrafen.consumer.fragments.RequestPreviewFragment;
import com.melrafen.consumer.models.Category;
import com.melrafen.consumer.models.City;
import com.melrafen.consumer.models.RequestCreate;
import com.melrafen.consumer.utils.AnalyticsUtils;
import com.melrafen.consumer.utils.AuthUtils;
import com.melrafen.consumer.utils.InstallUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Walks the user through one screen per question group of the category, then a preview, then posts
 * the request. Positions 1..N are question screens and N+1 is the preview. With 3 question
 * screens, position 4 is the preview and advancing from 4 posts the request.
 */
public class RequestCreateActivity extends BaseActivity implements
		OnFragmentInteractionListener {

	/**
	 * TAG
	 */
	private static final String TAG = RequestCreateActivity.class
			.getSimpleName();

	private RequestCreate mRequestCreate;

	/**
	 * 0 until the category has loaded and the first screen is placed.
	 */
	private int mPosition;

	// Number of screens for all questions (1 per question)
	private int mQuestionScreens;

	// Total number of screens in this activity
	private int mTotalScreens;

	// Current fragment being displayed
	private BaseRequestFragment mCurrFragment;

	private Category mCategory;

	private City mCity;

	private View mRequestButton;

	// Keeps track if this activity is in the foreground
	private boolean mInForeground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_create);

		// Starts true. onPause clears it so that a late category response does not switch screens
		// while the activity is hidden; onResume then switches.
		mInForeground = true;

		String categorySlug = getIntent().getStringExtra("category_slug");
		mCity = getIntent().getParcelableExtra("city");

		if (TextUtils.isEmpty(categorySlug)) {
			Log.e(TAG, "Category not specified");
			throw new IllegalArgumentException("Category not specified");
		}

		if (mCity == null) {
			Log.e(TAG, "City not specified");
			throw new IllegalArgumentException("City not specified");
		}

		// Put a loading screen on top
		getFragmentManager().beginTransaction()
				.replace(R.id.container, new LoadingFragment()).commit();

		Callback<Category> callback = new Callback<Category>() {

			@Override
			public void success(Category category, Response response) {
				mCategory = category;

				// Change the title to category name
				getActionBar().setTitle(mCategory.getName());
				getActionBar().setDisplayHomeAsUpEnabled(true);
				getActionBar().setHomeButtonEnabled(true);

				// Create a barebone request with the installation id and
				// source, then set the category and city
				mRequestCreate = new RequestCreate(
						InstallUtils.getInstallId(RequestCreateActivity.this),
						"qyk-consumer-android");
				mRequestCreate.setCategoryId(mCategory.getId());
				mRequestCreate.setCity(mCity.getId());

				mPosition = 0;

				// Add the contact questions if the user has not logged in
				if (!AuthUtils.isLoggedIn(RequestCreateActivity.this)) {
					// Must run before the screen count below is taken, so that the contact
					// questions are counted as screens.
					mCategory.addContactQuestions();
				}

				// Setup the various values that will help us with pagination
				mQuestionScreens = mCategory.getQuestions().size();
				mTotalScreens = mQuestionScreens;
				// Committing a fragment transaction after the activity state is saved throws, so
				// the first screen is placed only while in the foreground. Otherwise onResume
				// places it.
				if (mInForeground) {
					// Call onNext to move to the first screen only if this
					// activity is still in the foreground
					onNext(null);
				} // If user clicks back quickly before this activity finishes
					// loading, then we just stay here
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				// The error is shown and the screen closes, so the user can try again.
				Log.w(TAG, "Failure", retrofitError);
				Toast.makeText(RequestCreateActivity.this, R.string.error_contacting_server,
						Toast.LENGTH_LONG).show();
				finish();
			}
		};

		Qyk.getInitService().getCategory(categorySlug, callback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mInForeground = true;
		// The category arrived while paused: place the first screen now.
		if (mCategory != null && mPosition == 0) {
			onNext(null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mInForeground = false;
	}

	// Called when user advances
	@Override
	public void onNext(View view) {

		// Copies the answers from the screen being left into the request before moving on.
		if (mCurrFragment != null) {
			mCurrFragment.update(mRequestCreate);
		}

		// N+1 is the preview, so advancing from it posts the request.
		if (mPosition == mTotalScreens + 1) {// coming from preview page i.e
												// post button
			createRequest(mRequestCreate, view);
		} else {
			BaseRequestFragment fragment = getFragment(++mPosition);
			if (fragment != null) {
				getFragmentManager().beginTransaction()
						.replace(R.id.container, fragment).commit();
				mCurrFragment = fragment;
			} else {
				// Only reached past the preview, which the check above keeps from happening.
				// Posting is the fallback.
				createRequest(mRequestCreate, view);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = false;
		// Up steps back one screen like the back key, rather than leaving the flow.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			retVal = true;
		} else {
			retVal = super.onOptionsItemSelected(item);
		}
		return retVal;
	}

	// Called when user goes back
	@Override
	public void onPrev() {

		// Position 0 (still loading) and position 1 (first screen) leave the activity. It calls
		// super because onBackPressed routes back here.
		if (mPosition <= 1) {
			super.onBackPressed();
		} else {
			BaseRequestFragment fragment = getFragment(--mPosition);
			if (mCurrFragment != null)
				mCurrFragment.update(mRequestCreate);
			if (fragment != null) {
				getFragmentManager().beginTransaction()
						.replace(R.id.container, fragment).commit();
				mCurrFragment = fragment;
			} else {
				// Every position from 1 to N+1 has a fragment, so null means the counter left that
				// range.
				throw new IllegalStateException("position is " + mPosition
						+ " and previous fragment is null");
			}
		}
	}

	@Override
	public void onBackPressed() {
		onPrev();
	}

	/**
	 * Builds the fragment for a 1-based position: 1..N give question screens, N+1 the preview and
	 * anything larger gives null. Position must be at least 1, since the question index is
	 * position - 1.
	 */
	private BaseRequestFragment getFragment(int position) {

		BaseRequestFragment fragment = null;
		Bundle args = new Bundle();
		JsonArray questions;
		int questionScreens = mCategory.getQuestions().size();

		args.putInt("total_screens", mTotalScreens);
		args.putInt("screen_position", position);
		// Fragments see the answers given so far through the request's backing map.
		args.putSerializable("answers_map", mRequestCreate.getBackingMap());
		args.putString("pricing", mCategory.getPricing());

		if (position <= questionScreens) { // Question screens
			questions = mCategory.getQuestions().get(position - 1)
					.getAsJsonArray();
			args.putString("questions", questions.toString());
			fragment = new RequestDetailFragment();

			if (position == questionScreens) {
				args.putBoolean("last_question_screen", true);
			}
		}

		else if (position == mTotalScreens + 1) { // Preview screen
			args.putString("questions", mCategory.getQuestions().toString());
			fragment = new RequestPreviewFragment();
		} else {
			return null;
		}

		fragment.setArguments(args);
		return fragment;
	}

	private void trackRequest(JsonObject result, RequestCreate request) {
		// Extract the refId. It will be NA if we did not receive one.
		String refId = "NA";
		// The response may lack refId, in which case analytics records "NA".
		if (result.has("refId")) {
			refId = result.get("refId").getAsString();
		}

		// Extract the budget
		String budget = request.get("budget");

		// Track this request
		AnalyticsUtils.trackRequestCreate(mCategory.getSlug(), refId,
				request.get("pincode"), budget);
	}

	private void createRequest(RequestCreate request, View view) {
		Log.v(TAG, "Request: " + request.toString());

		// Disabled so the request cannot be posted twice while the call runs. Both failure
		// callbacks re-enable it through mRequestButton.
		if (view != null) { // view is null when the call is made from
							// onCreate()
			mRequestButton = view;
			view.setEnabled(false);
		}

		// Logged-in users post directly. Otherwise the mobile in the request is sent an OTP after
		// the request is created.
		if (AuthUtils.isLoggedIn(this)) {

			// Call the API to create the request
			Qyk.getUserService().createRequest(request.getBackingMap(),
					loggedInRequestCallback);
		} else {
			// User is not logged in
			Qyk.getInstance().createRequestWhenNotLoggedIn(request,
					notLoggedInRequestCallback);
		}

	}

	private Callback<JsonObject> loggedInRequestCallback = new Callback<JsonObject>() {
		@Override
		public void success(JsonObject object, Response response) {

			trackRequest(object, mRequestCreate);

			// Start next activity
			Intent intent = new Intent(RequestCreateActivity.this,
					PostRequestCreateActivity.class);
			startActivity(intent);
			// Finished so that back from the next screen does not return to the submitted form.
			finish();
		}

		@Override
		public void failure(RetrofitError error) {
			Log.w(TAG, "Failure", error);

			if (mRequestButton != null) {
				mRequestButton.setEnabled(true);
			}

			// User is logged in - the reason for call failure would not be
			// regarding contact details
			Toast.makeText(RequestCreateActivity.this,
					getString(R.string.request_create_failure),
					Toast.LENGTH_LONG).show();
		}
	};

	private Callback<JsonObject> notLoggedInRequestCallback = new Callback<JsonObject>() {
		@Override
		public void success(JsonObject object, Response response) {

			trackRequest(object, mRequestCreate);

			final Context context = RequestCreateActivity.this;
			// Read before the OTP call so both outcomes pass the same number to
			// ConfirmOTPActivity.
			final String userMobile = mRequestCreate.getMobile();

			// The request already exists, so OTP success and failure both continue to
			// confirmation. Failure only adds a toast.
			Callback<JsonObject> createOTPCallback = new Callback<JsonObject>() {
				@Override
				public void success(JsonObject object, Response response) {
					// Response contains success or failure, but we do nothing
					// about it...
					Intent intent = new Intent(context,
							ConfirmOTPActivity.class);
					intent.putExtra("mobile", userMobile);
					startActivity(intent);
					finish();
				}

				@Override
				public void failure(RetrofitError error) {
					Toast.makeText(context, R.string.error_otp_creation,
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(context,
							ConfirmOTPActivity.class);
					intent.putExtra("mobile", userMobile);
					startActivity(intent);
					finish();
				}
			};

			// Call the createOTP API
			Qyk.getInitService().createOTP(userMobile, createOTPCallback);

		}

		@Override
		public void failure(RetrofitError error) {
			Log.w(TAG, "Failure", error);

			if (mRequestButton != null) {
				mRequestButton.setEnabled(true);
			}

			Toast.makeText(RequestCreateActivity.this,
					getString(R.string.request_create_failure),
					Toast.LENGTH_LONG).show();
		}
	};
}
