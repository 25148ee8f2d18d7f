/*
 * Runs the sign-up screen, which collects a name, a mobile number (prefilled from the intent's
 * "mobile" extra) and an optional email. A tap on the button validates the fields, then sends a
 * UserRequest with a generated six-character password to createUser. When that succeeds, an OTP is
 * requested for the mobile the server returned. The screen then hands over to ConfirmOTPActivity
 * whether or not the OTP call worked. A shared text watcher clears each field's error marker once
 * that field becomes valid.
 */
package com.melrafen.consumer.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.models.User;
import com.melrafen.consumer.retrofit.requests.UserRequest;
import com.melrafen.consumer.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SignUpActivity extends BaseActivity {

	/**
	 * TAG
	 */
	public static final String TAG = SignUpActivity.class.getSimpleName();

	/**
	 * Kept as a field because inside the anonymous callbacks and listeners, "this" refers to the
	 * callback object rather than the activity.
	 */
	private final Context context = this;

	// Views for user entered info
	private EditText mNameView;
	private EditText mMobileView;
	private EditText mEmailView;

	// Views for titles of each info entered
	private TextView mNameViewTitle;
	private TextView mMobileViewTitle;
	private TextView mEmailViewTitle;

	private Button bSignUp;

	Callback<User> userCreateCallback = new Callback<User>() {
		@Override
		public void success(User user, Response response) {
			Log.v(TAG, "User Create Successful");
			// Uses the mobile number from the server's User, not the text still in the field.
			requestOTP(user.getMobile());
		}

		@Override
		public void failure(RetrofitError error) {
			Toast.makeText(context, R.string.error_contacting_server,
					Toast.LENGTH_LONG).show();
			// Undoes the disable done before the request, so the user can retry after a server
			// error.
			bSignUp.setEnabled(true);
		}
	};

	private View.OnClickListener signUpButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Nothing is sent unless every check in validate passes.
			if (validate()) {

				// generate a temporary password for the user
				String newpassword = Utils.generatePassword(
						"0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ", 6);

				UserRequest newUser = new UserRequest(mNameView.getText()
						.toString(), mMobileView.getText().toString(),
						mEmailView.getText().toString(), newpassword);

				// Disabled before the call so repeated taps cannot send several create requests.
				// Only a failure turns it back on, because success leads to finish().
				bSignUp.setEnabled(false);
				Qyk.getInitService().createUser(newUser, userCreateCallback);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);

		final String mobileNumber = getIntent().getStringExtra("mobile");

		// Clears Error Messages while user starts editing
		TextWatcher errorListener = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				clearErrorMessages();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		// Setup the various views
		mNameView = (EditText) findViewById(R.id.var_contact_name);
		mMobileView = (EditText) findViewById(R.id.var_contact_mobile);
		mEmailView = (EditText) findViewById(R.id.var_contact_email);
		mNameViewTitle = (TextView) findViewById(R.id.var_contact_name_title);
		mMobileViewTitle = (TextView) findViewById(R.id.var_contact_mobile_title);
		mEmailViewTitle = (TextView) findViewById(R.id.var_contact_email_title);
		bSignUp = (Button) findViewById(R.id.sign_up_button);
		mNameView.addTextChangedListener(errorListener);
		mMobileView.addTextChangedListener(errorListener);
		mEmailView.addTextChangedListener(errorListener);
		// Prefills the mobile field with the number passed by the caller; the user can still edit
		// it before validation.
		mMobileView.setText(mobileNumber, TextView.BufferType.EDITABLE);
		bSignUp.setOnClickListener(signUpButtonListener);

		// Needed for ActionBar
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
	}

	/**
	 * Both outcomes start ConfirmOTPActivity with the same mobile and close this screen. They
	 * differ only in the toast shown, and the response body is never read.
	 */
	private void requestOTP(final String userMobile) {
		Callback<JsonObject> createOTPCallback = new Callback<JsonObject>() {
			@Override
			public void success(JsonObject object, Response response) {
				// Response contains success or failure, but we do nothing
				// about it...
				Intent intent = new Intent(context, ConfirmOTPActivity.class);
				intent.putExtra("mobile", userMobile);
				Toast.makeText(context, R.string.delayed_otp_message,
						Toast.LENGTH_LONG).show();
				startActivity(intent);
				finish();
			}

			@Override
			public void failure(RetrofitError error) {
				Intent intent = new Intent(context, ConfirmOTPActivity.class);
				intent.putExtra("mobile", userMobile);
				Toast.makeText(context, R.string.error_otp_creation,
						Toast.LENGTH_LONG).show();
				startActivity(intent);
				finish();
			}
		};

		// Call the createOTP API
		Qyk.getInitService().createOTP(userMobile, createOTPCallback);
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

		if (id == R.id.action_settings) {
			retVal = true;
		} else if (id == android.R.id.home) {
			// The Up button in the action bar behaves like the system back button.
			super.onBackPressed();
			retVal = true;
		} else {
			retVal = super.onOptionsItemSelected(item);
		}

		return retVal;
	}

	// Validation
	private boolean validate() {
		boolean validated = true;
		// Every check runs even after one fails, so all invalid fields get their error marker at
		// once.
		if (Utils.isEmpty(mNameView.getText().toString())) {
			this.showErrorMessage(mNameViewTitle,
					getString(R.string.request_name_mandatory));
			validated = false;
		}

		if (!Utils.isValidTenDigitMobileNumber(mMobileView.getText().toString())) {
			this.showErrorMessage(mMobileViewTitle,
					getString(R.string.request_mobile_mandatory));
			validated = false;
		}

		// Email is optional: an empty field passes, and only non-empty text must be a valid
		// address.
		if (Utils.isNonEmpty(mEmailView.getText().toString())) {
			if (!Utils.isValidEmail(mEmailView.getText().toString())) {
				this.showErrorMessage(mEmailViewTitle,
						getString(R.string.validate_valid_email_id));
				validated = false;
			}
		}

		return validated;
	}

	// Clears error message
	private void clearErrorMessages() {
		// Mirrors validate but only ever clears markers. Since one watcher serves all three
		// fields, typing in any field can clear another field's marker once that field passes.
		if (!Utils.isEmpty(mNameView.getText().toString())) {
			this.clearErrorMessage(mNameViewTitle);
		}

		if (Utils.isValidTenDigitMobileNumber(mMobileView.getText().toString())) {
			this.clearErrorMessage(mMobileViewTitle);
		}

		// The empty branch keeps the email error while the text is non-empty and invalid. Every
		// other case, including an emptied field, clears it.
		if (Utils.isNonEmpty(mEmailView.getText().toString())
				&& (!Utils.isValidEmail(mEmailView.getText().toString()))) {
		} else {
			this.clearErrorMessage(mEmailViewTitle);
		}
	}

	// Clear Error Message associated with View
	private void clearErrorMessage(TextView view) {
		view.setError(null);
	}

	// Shows Error Message
	private void showErrorMessage(TextView view, String message) {
		// The error is set on the title TextView, not the input. Focus moves with it, so after
		// validate the last failing field in the order name, mobile, email holds focus.
		view.setCompoundDrawablePadding(Utils.dpToPx(this, 10));
		view.setError(message);
		view.requestFocus();
	}
}
