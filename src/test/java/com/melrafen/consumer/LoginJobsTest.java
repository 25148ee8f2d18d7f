package com.melrafen.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrafen.consumer.activities.ConfirmOTPActivity;
import com.melrafen.consumer.activities.HomeActivity;
import com.melrafen.consumer.activities.LoginActivity;
import com.melrafen.consumer.activities.MobileLoginActivity;
import com.melrafen.consumer.activities.SignUpActivity;
import com.melrafen.consumer.constants.AuthConstants;
import com.melrafen.consumer.layer.LayerConnection;
import com.melrafen.consumer.models.User;
import com.melrafen.consumer.utils.AuthUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Jobs A9-A12: log in by mobile and OTP, resend the OTP, sign up, log in by password. */
public class LoginJobsTest extends AppTestCase {

    @Test
    public void knownMobileGetsOtpAndRightCodeLogsInToHome() {
        String id = newUser("9800000041", "Meera Iyer", null).get("id").getAsString();
        Activity confirm = otpScreen("9800000041");
        type(confirm, R.id.var_otp, BackendServer.lastOtp("9800000041"));
        confirm.findViewById(R.id.login_button).performClick();

        Intent next = nextStarted(confirm);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(confirm.isFinishing());
        assertToast(R.string.toast_login_success);
        assertNotNull(AuthUtils.get(app, AuthConstants.REFRESH_TOKEN));
        Activity home = launch(next);
        assertEquals("Meera Iyer", ((TextView) home.findViewById(R.id.var_user_name)).getText().toString());
        // Layer authenticates through the backend with the kept access token
        waitUntil(() -> id.equals(LayerConnection.getLayerClient().getAuthenticatedUserId()));
    }

    @Test
    public void resentCodeLogsInAndTheOldCodeIsRefused() {
        newUser("9800000042", "Kiran Das", null);
        Activity confirm = otpScreen("9800000042");
        String first = BackendServer.lastOtp("9800000042");
        confirm.findViewById(R.id.var_resend_otp).performClick();
        waitUntil(() -> "Confirmation code resent".equals(ShadowToast.getTextOfLatestToast()));

        type(confirm, R.id.var_otp, first);
        confirm.findViewById(R.id.login_button).performClick();
        assertToast(R.string.toast_incorrect_otp);
        assertFalse(confirm.isFinishing());
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertFalse(AuthUtils.isLoggedIn(app));

        type(confirm, R.id.var_otp, BackendServer.lastOtp("9800000042"));
        confirm.findViewById(R.id.login_button).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(confirm).getComponent().getClassName());
    }

    @Test
    public void wrongLengthAndNonDigitMobilesAreRefused() {
        Activity login = launch(MobileLoginActivity.class);
        TextView mobile = login.findViewById(R.id.var_user_mobile);
        type(login, R.id.var_user_mobile, "98000004");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(app.getString(R.string.MOBILE_VALIDATION_ERROR), mobile.getError().toString());

        type(login, R.id.var_user_mobile, "98000abcde");
        login.findViewById(R.id.login_button).performClick();
        assertToast(R.string.error_invalid_mobile);
        assertTrue(login.findViewById(R.id.login_button).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unknownMobileSignsUpAndGetsOtp() {
        Activity login = launch(MobileLoginActivity.class);
        type(login, R.id.var_user_mobile, "9800000043");
        login.findViewById(R.id.login_button).performClick();
        Intent next = nextStarted(login);
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());

        Activity signUp = launch(next);
        assertEquals("9800000043", ((TextView) signUp.findViewById(R.id.var_contact_mobile)).getText().toString());
        type(signUp, R.id.var_contact_name, "Nisha Pillai");
        type(signUp, R.id.var_contact_email, "nisha@example.com");
        signUp.findViewById(R.id.sign_up_button).performClick();
        next = nextStarted(signUp);
        assertEquals(ConfirmOTPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9800000043", next.getStringExtra("mobile"));
        assertToast(R.string.delayed_otp_message);
        assertTrue(signUp.isFinishing());

        login("9800000043");
        User[] me = new User[1];
        Qyk.getUserService().aboutMe(new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                me[0] = user;
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        waitUntil(() -> me[0] != null);
        assertEquals("Nisha Pillai", me[0].getDisplayName());
    }

    @Test
    public void signUpRefusesEmptyNameBadMobileAndBadEmail() {
        Activity signUp = launch(SignUpActivity.class);
        type(signUp, R.id.var_contact_mobile, "98000abcde");
        type(signUp, R.id.var_contact_email, "nisha@");
        signUp.findViewById(R.id.sign_up_button).performClick();
        assertError(signUp, R.id.var_contact_name_title, R.string.request_name_mandatory);
        assertError(signUp, R.id.var_contact_mobile_title, R.string.request_mobile_mandatory);
        assertError(signUp, R.id.var_contact_email_title, R.string.validate_valid_email_id);
        assertTrue(signUp.findViewById(R.id.sign_up_button).isEnabled());
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void passwordLoginRefusesWrongPasswordAndAcceptsRightOne() {
        newUser("9800000044", "Arjun Menon", "arjun1234");
        Activity login = launch(LoginActivity.class);
        type(login, R.id.var_user_mobile, "9800000044");
        type(login, R.id.var_password, "arjun0000");
        login.findViewById(R.id.login_button).performClick();
        assertToast(R.string.toast_login_failed);
        assertFalse(AuthUtils.isLoggedIn(app));

        type(login, R.id.var_password, "arjun1234");
        login.findViewById(R.id.login_button).performClick();
        waitUntil(login::isFinishing);
        assertToast(R.string.toast_login_success);
        assertEquals("Arjun Menon", AuthUtils.get(app, "user_display_name"));
        assertTrue(LayerConnection.isInitialized());
    }

    @Test
    public void loginScreensCloseWhenAlreadyLoggedIn() {
        newUser("9800000045", "Leela Nair", null);
        login("9800000045");
        assertTrue(launch(MobileLoginActivity.class).isFinishing());
        assertToast(R.string.text_already_logged_in);
        ShadowToast.reset();
        Activity confirm = launch(new Intent(app, ConfirmOTPActivity.class).putExtra("mobile", "9800000045"));
        assertTrue(confirm.isFinishing());
        assertToast(R.string.text_already_logged_in);
    }

    /** Asks for an OTP on MobileLoginActivity and opens the confirmation screen it starts. */
    private Activity otpScreen(String mobile) {
        Activity login = launch(MobileLoginActivity.class);
        type(login, R.id.var_user_mobile, mobile);
        login.findViewById(R.id.login_button).performClick();
        Intent next = nextStarted(login);
        assertEquals(ConfirmOTPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mobile, next.getStringExtra("mobile"));
        return launch(next);
    }

    private JsonObject newUser(String mobile, String name, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("mobile", mobile);
        body.addProperty("password", password);
        return call("POST", "/api/v1.0/auth/create", body);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void assertToast(int text) {
        waitUntil(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private void assertError(Activity activity, int id, int text) {
        assertEquals(app.getString(text), String.valueOf(((TextView) activity.findViewById(id)).getError()));
    }
}
