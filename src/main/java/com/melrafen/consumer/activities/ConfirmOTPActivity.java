/*
 * Second step of mobile login. It sends the number from the "mobile" extra, the typed code and an
 * install id to the login endpoint, stores the returned tokens, re-creates the user service with
 * the new access token, and then fetches the user's profile before opening the home screen. Login
 * starts from the button or from the keyboard's Done action. The button stays disabled from the
 * send until a failure re-enables it. A separate link asks the server to resend the code and is
 * disabled in the same way while that request runs.
 */
package com.melrafen.consumer.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.layer.LayerConnection;
import com.melrafen.consumer.models.User;
import com.melrafen.consumer.retrofit.requests.LoginRequest;
import com.melrafen.consumer.retrofit.responses.LoginResponse;
import com.melrafen.consumer.utils.AuthUtils;
import com.melrafen.consumer.utils.InstallUtils;
import com.melrafen.consumer.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConfirmOTPActivity extends BaseActivity {

	private static final String TAG = ConfirmOTPActivity.class.getSimpleName();

	private EditText mOTPView;
	private View mResendOTPView;
	/**
	 * Its enabled state doubles as the "login in flight" flag that the editor listener checks.
	 */
	private Button mLoginButton;

	/**
	 * Set once in onCreate from the intent and used by both login and resend.
	 */
	private String mMobile;

	private OnEditorActionListener editorActionListener = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView textView, int actionId,
				KeyEvent event) {
			boolean handled = false;
			// Pressing Done on the keyboard logs in exactly as the button does, and not while the
			// button is disabled by a login in flight.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				if (mLoginButton.isEnabled()) login();
				handled = true;
			}
			return handled;
		}
	};

	private OnClickListener loginButtonListener = new OnClickListener() {

		@Override
		public void onClick(View view) {

			login();
		}
	};

	private OnClickListener resendOTPListener = new OnClickListener() {

		@Override
		public void onClick(View view) {

			final Context context = ConfirmOTPActivity.this;

			// Both outcomes re-enable the link, so a failed resend can be tried again.
			Callback<JsonObject> callback = new Callback<JsonObject>() {

				@Override
				public void success(JsonObject jsonObject, Response response) {

					ConfirmOTPActivity.this.mResendOTPView.setEnabled(true);
					Toast.makeText(context, "Confirmation code resent",
							Toast.LENGTH_LONG).show();
				}

				@Override
				public void failure(RetrofitError error) {

					ConfirmOTPActivity.this.mResendOTPView.setEnabled(true);
					Toast.makeText(context, R.string.error_contacting_server,
							Toast.LENGTH_LONG).show();
				}

			};

			// Disabled before the call so that taps during the request don't send duplicate
			// resends.
			ConfirmOTPActivity.this.mResendOTPView.setEnabled(false);
			Qyk.getInitService().resendOTP(mMobile, callback);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_otp);

		if (AuthUtils.isLoggedIn(this)) {

			Toast.makeText(this,
					getString(R.string.text_already_logged_in),
					Toast.LENGTH_LONG).show();
			finish();
		}

		mMobile = getIntent().getStringExtra("mobile");

		// Without a number there is nothing to log in with or resend to, so the screen fails at
		// once.
		if (Utils.isEmpty(mMobile)) {
			throw new IllegalArgumentException("No mobile provided");
		}

		mOTPView = (EditText) findViewById(R.id.var_otp);
		mResendOTPView = findViewById(R.id.var_resend_otp);
		mLoginButton = (Button) findViewById(R.id.login_button);

		mOTPView.setOnEditorActionListener(editorActionListener);
		mResendOTPView.setOnClickListener(resendOTPListener);
		mLoginButton.setOnClickListener(loginButtonListener);

		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		this.getActionBar().setHomeButtonEnabled(true);
	}

	private void login() {

		final Context context = ConfirmOTPActivity.this;

		// Two stages: the tokens are stored and the user service is rebuilt with the new access
		// token before the profile call, because that call goes through the user service.
		Callback<LoginResponse> callback = new Callback<LoginResponse>() {

			@Override
			public void success(final LoginResponse response, Response rawResponse) {

				Log.v(TAG, "Login Success");

				final String accessToken = response.getAccessToken();
				String refreshToken = response.getRefreshToken();

				AuthUtils.set(context, mMobile, accessToken, refreshToken);

				// init user service again , with auth token
				Qyk.getInstance().initUserService(accessToken,
						getBaseContext());

				// Login only counts as complete once the profile is saved. At that point the chat
				// connection is created and home is opened.
				Callback<User> meCallback = new Callback<User>() {

					@Override
					public void success(User user, Response meResponse) {
						AuthUtils.updateUser(context, user);

						// user has logged in, create layer connection
						LayerConnection.initInstance(context, false);

						Toast.makeText(context, R.string.toast_login_success,
								Toast.LENGTH_LONG).show();

						Intent intent = new Intent(context, HomeActivity.class);
						// CLEAR_TOP brings an existing HomeActivity in the task to the front and
						// removes the screens above it. finish() also closes this one.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}

					@Override
					public void failure(RetrofitError meError) {
						// Re-enabling the button lets the user retry the whole login from the
						// start.
						mLoginButton.setEnabled(true);
						Toast.makeText(context, R.string.toast_login_failed,
								Toast.LENGTH_SHORT).show();
					}
				};

				Qyk.getUserService().aboutMe(meCallback);

			}

			@Override
			public void failure(RetrofitError error) {

				Log.w(TAG, "Login Failure", error);
				mLoginButton.setEnabled(true);
				Toast.makeText(context, R.string.toast_incorrect_otp,
						Toast.LENGTH_SHORT).show();
			}
		};

		// Trimmed so that spaces around the typed code are not sent.
		String otp = mOTPView.getText().toString().trim();

		LoginRequest request = LoginRequest.newMobileOTPRequest(mMobile, otp,
				InstallUtils.getInstallId(this));

		// Disabled just before sending. Each failure path re-enables it, and the full success path
		// finishes the activity.
		mLoginButton.setEnabled(false);

		Qyk.getInitService().login(request, callback);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			super.onBackPressed();
			break;
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}

		return retval;
	}
}
