/*
 * Logs a user in with a mobile number and password, then loads that user's profile. The Done key
 * on the password field and the login button both run validate() and call login() only if it
 * passes. login() sends a password request that carries the install id. On success it stores the
 * tokens, sets up the user service with the access token, and makes a second call to fetch the
 * user. The user is saved before the chat connection starts and the screen closes. A user who is
 * already logged in sees a toast and the activity is finished.
 */
package com.melrafen.consumer.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.constants.Constants;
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

public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    // UI references.
    private EditText mUserMobileView;
    private EditText mUserPasswordView;
    private Button mLoginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // finish() does not end onCreate, so the form below is still set up while the activity
        // closes.
        if (AuthUtils.isLoggedIn(this)) {
            // user is already logged in..
            Toast.makeText(this, getString(R.string.text_already_logged_in),
                    Toast.LENGTH_LONG).show();
            finish();
        }

        // Set up the login form.
        mUserMobileView = (EditText) findViewById(R.id.var_user_mobile);
        mUserPasswordView = (EditText) findViewById(R.id.var_password);
        mLoginButton = (Button) findViewById(R.id.login_button);

        // Masks the typed password and asks the keyboard for a Done action, which
        // editorActionListener handles.
        mUserPasswordView.setTransformationMethod(new PasswordTransformationMethod());
        mUserPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mUserPasswordView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mUserPasswordView.setOnEditorActionListener(editorActionListener);

        mLoginButton.setOnClickListener(loginButtonListener);
    }

    /**
     * Returns true for Done whether or not validation passes, so the keyboard action counts as
     * handled and is not passed on. Any other action returns false.
     */
    private TextView.OnEditorActionListener editorActionListener =
            new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                    if (id == EditorInfo.IME_ACTION_DONE) {
                        if (validate()) {
                            login();
                        }
                        return true;
                    }
                    return false;
                }
            };

    private View.OnClickListener loginButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (validate()) {
                login();
            }
        }
    };

    /**
     * userMobile is final so the success callback can store it with the tokens. activity holds
     * this activity as a Context because inside the callbacks "this" names the callback.
     */
    private void login() {
        final String userMobile = mUserMobileView.getText().toString();
        String userPassword = mUserPasswordView.getText().toString();
        String installId = InstallUtils.getInstallId(this);

        LoginRequest loginRequest =
                LoginRequest.newPasswordRequest(userMobile, userPassword, installId);
        final Context activity = this;

        Callback<LoginResponse> loginCallback = new Callback<LoginResponse>() {
            @Override
            public void success(LoginResponse loginResponse, Response response) {
                Log.v(TAG, "Login Success");
                String accessToken = loginResponse.getAccessToken();
                String refreshToken = loginResponse.getRefreshToken();
                // Order matters: the tokens are saved and initUserService runs with the access
                // token before Qyk.getUserService() is read for aboutMe below.
                AuthUtils.set(activity, userMobile, accessToken, refreshToken);
                Qyk.getInstance().initUserService(accessToken, getBaseContext());
                // Fetch the logged-in user's details
                Callback<User> meCallback = new Callback<User>() {
                    @Override
                    public void success(User user, Response response) {
                        AuthUtils.updateUser(activity, user);
                        LayerConnection.initInstance(activity, false);
                        Toast.makeText(activity, R.string.toast_login_success, Toast.LENGTH_LONG).show();
                        finish();
                    }

                    // If the profile fetch fails, the tokens from the first call are already
                    // stored, but the screen stays open and only the failure toast shows.
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Toast.makeText(activity, R.string.toast_login_failed, Toast.LENGTH_SHORT).show();
                    }
                };

                Qyk.getUserService().aboutMe(meCallback);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Log.w(TAG, "Login Failure", retrofitError);
                Toast.makeText(activity, R.string.toast_login_failed, Toast.LENGTH_SHORT).show();
            }
        };

        Qyk.getInitService().login(loginRequest, loginCallback);
    }

    /**
     * Only the mobile field is checked, and its text length must equal Constants.MOBILE_LENGTH
     * exactly, so a number one digit short or long fails. The password is not checked here. On
     * failure the field shows an error, gets 10dp padding beside its error icon and takes focus.
     */
    public boolean validate() {
        boolean result;
        String value = mUserMobileView.getText().toString();
        if (value.length() != Constants.MOBILE_LENGTH) {
            mUserMobileView.setError(getString(R.string.MOBILE_VALIDATION_ERROR));
            mUserMobileView.setCompoundDrawablePadding(Utils.dpToPx(this, 10));
            mUserMobileView.requestFocus();
            result = false;
        } else {
            result = true;
        }

        return result;
    }
}
