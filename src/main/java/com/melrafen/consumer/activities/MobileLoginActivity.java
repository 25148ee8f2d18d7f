/*
 * Starts a one-time-password login by sending the entered mobile number to the server. The Done
 * key and the button both run validate() and then requestOTP(), which disables the button while
 * the request runs. A success opens ConfirmOTPActivity with the number under "mobile". A 404 sends
 * the user to SignUpActivity with the same extra, a 400 reports an invalid number, and any other
 * status or a missing response reports a server error. The action bar's up button behaves like
 * back.
 */
package com.melrafen.consumer.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.constants.Constants;
import com.melrafen.consumer.utils.AuthUtils;
import com.melrafen.consumer.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MobileLoginActivity extends BaseActivity {

    private static final String TAG = MobileLoginActivity.class.getSimpleName();

    private EditText mUserMobileView;
    private Button mOTPButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_login);

        // finish() does not end onCreate, so the views and listeners below are still set up while
        // the activity closes.
        if (AuthUtils.isLoggedIn(this)) {
            // user is already logged in..
            Toast.makeText(this, getString(R.string.text_already_logged_in),
                    Toast.LENGTH_LONG).show();
            finish();
        }

        mUserMobileView = (EditText) findViewById(R.id.var_user_mobile);
        mOTPButton = (Button) findViewById(R.id.login_button);
        mUserMobileView.setOnEditorActionListener(editorActionListener);

        mOTPButton.setOnClickListener(loginButtonListener);

        // getActionBar() is used without a null check, so the activity's theme must provide an
        // action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Consumes Done even when validation fails, so the keyboard action is not handled further.
     */
    private TextView.OnEditorActionListener editorActionListener =
            new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                    if (id == EditorInfo.IME_ACTION_DONE) {
                        if (validate()) {
                            requestOTP();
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
                requestOTP();
            }
        }
    };

    /**
     * The button is disabled just before createOTP and re-enabled only in failure, so repeated
     * taps cannot send a second request. After a success it stays disabled while
     * ConfirmOTPActivity opens on top.
     */
    private void requestOTP() {
        final String userMobile = mUserMobileView.getText().toString();
        final Context activity = this;
        Callback<JsonObject> callback = new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                Intent intent = new Intent(activity, ConfirmOTPActivity.class);
                intent.putExtra("mobile", userMobile);
                Toast.makeText(activity, R.string.delayed_otp_message, Toast.LENGTH_LONG).show();
                startActivity(intent);
            }

            @Override
            public void failure(RetrofitError error) {
                // getResponse() is null when no HTTP reply arrived, such as on a network error,
                // and that case gets the generic server-error toast.
                Response response = error.getResponse();

                if (response != null) {
                    // A 404 is read as an unregistered number: the user is sent to sign up, with
                    // the number carried in the "mobile" extra.
                    if (response.getStatus() == 404) {
                        final Intent intent = new Intent(activity, SignUpActivity.class);
                        intent.putExtra("mobile", userMobile);
                        Toast.makeText(activity, R.string.request_sign_up, Toast.LENGTH_LONG).show();
                        startActivity(intent);
                    } else if (response.getStatus() == 400) {
                        Toast.makeText(activity, R.string.error_invalid_mobile, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, R.string.error_contacting_server, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity, R.string.error_contacting_server, Toast.LENGTH_LONG).show();
                }

                mOTPButton.setEnabled(true);
            }
        };

        mOTPButton.setEnabled(false);
        Qyk.getInitService().createOTP(userMobile, callback);
    }

    /**
     * Passes only when the text length equals Constants.MOBILE_LENGTH. Otherwise the field shows
     * an error with 10dp icon padding and takes focus.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();

        // Up from the action bar calls onBackPressed and returns true. Any other item goes to the
        // superclass.
        if (id == android.R.id.home) {
            super.onBackPressed();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
