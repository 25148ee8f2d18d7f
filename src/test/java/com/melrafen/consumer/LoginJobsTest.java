/*
 * Tests the login and sign-up screens against the test backend. It covers login by OTP, a resent
 * code replacing the old one, mobile checks, sign-up with field checks, login by password, and
 * login screens closing for a logged-in user. otpScreen drives MobileLoginActivity to the
 * ConfirmOTPActivity it starts. type sets field text, assertToast waits for a toast, and
 * assertError checks a field's error. Codes are read back with BackendServer.lastOtp.
 */
package com.melrafen.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.TextView;

import com.melrafen.consumer.activities.ConfirmOTPActivity;
import com.melrafen.consumer.activities.HomeActivity;
import com.melrafen.consumer.activities.LoginActivity;
import com.melrafen.consumer.activities.MobileLoginActivity;
import com.melrafen.consumer.activities.SignUpActivity;
import com.melrafen.consumer.constants.AuthConstants;
import com.melrafen.consumer.layer.LayerConnection;
import com.melrafen.consumer.utils.AuthUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Jobs A9-A12: log in by mobile and OTP, resend the OTP, sign up, log in by password. */
public class LoginJobsTest extends AppTestCase {

    @Test
    public void knownMobileGetsOtpAndRightCodeLogsInToHome() {
        String id = newUser("Meera Iyer", "9800000041").get("id").getAsString();
        Activity confirm = otpScreen("9800000041");
        type(confirm, R.id.var_otp, BackendServer.lastOtp("9800000041"));
        confirm.findViewById(R.id.login_button).performClick();

        // Home is started, and the confirm screen finishes itself.
        Intent next = opened(confirm, HomeActivity.class);
        assertTrue(confirm.isFinishing());
        assertToast(R.string.toast_login_success);
        // A successful login stores a refresh token.
        assertNotNull(AuthUtils.get(app, AuthConstants.REFRESH_TOKEN));
        Activity home = launch(next);
        assertEquals("Meera Iyer", text(home, R.id.var_user_name));
        // Layer authenticates through the backend with the kept access token
        waitUntil(() -> id.equals(LayerConnection.getLayerClient().getAuthenticatedUserId()));
    }

    @Test
    public void resentCodeLogsInAndTheOldCodeIsRefused() {
        newUser("Kiran Das", "9800000042");
        Activity confirm = otpScreen("9800000042");
        // The first code is kept before the resend makes the backend issue a new one.
        String first = BackendServer.lastOtp("9800000042");
        confirm.findViewById(R.id.var_resend_otp).performClick();
        waitUntil(() -> "Confirmation code resent".equals(ShadowToast.getTextOfLatestToast()));

        // The old code is refused: a toast, the screen stays open, nothing is started and the user
        // is not logged in.
        type(confirm, R.id.var_otp, first);
        confirm.findViewById(R.id.login_button).performClick();
        assertToast(R.string.toast_incorrect_otp);
        assertFalse(confirm.isFinishing());
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertFalse(AuthUtils.isLoggedIn(app));

        type(confirm, R.id.var_otp, BackendServer.lastOtp("9800000042"));
        confirm.findViewById(R.id.login_button).performClick();
        opened(confirm, HomeActivity.class);
    }

    @Test
    public void wrongLengthAndNonDigitMobilesAreRefused() {
        Activity login = launch(MobileLoginActivity.class);
        TextView mobile = login.findViewById(R.id.var_user_mobile);
        // Eight digits fail the length check, so the error is set on the field.
        type(login, R.id.var_user_mobile, "98000004");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(app.getString(R.string.MOBILE_VALIDATION_ERROR), mobile.getError().toString());

        // Ten characters with letters pass the length check but fail as invalid. This gives a
        // toast, not a field error, and the button stays enabled.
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
        // An unknown number leads to sign-up with the mobile filled in.
        Activity signUp = launch(opened(login, SignUpActivity.class));
        assertEquals("9800000043", text(signUp, R.id.var_contact_mobile));
        type(signUp, R.id.var_contact_name, "Nisha Pillai");
        type(signUp, R.id.var_contact_email, "nisha@example.com");
        signUp.findViewById(R.id.sign_up_button).performClick();
        assertEquals("9800000043", opened(signUp, ConfirmOTPActivity.class).getStringExtra("mobile"));
        assertToast(R.string.delayed_otp_message);
        assertTrue(signUp.isFinishing());

        // The display name stored at login comes from the sign-up.
        login("9800000043");
        assertEquals("Nisha Pillai", AuthUtils.get(app, "user_display_name"));
    }

    @Test
    public void signUpRefusesEmptyNameBadMobileAndBadEmail() {
        Activity signUp = launch(SignUpActivity.class);
        // The name is left empty and the email has no domain. Each fault must put its error on the
        // field's title view.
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
        newUser("Arjun Menon", "9800000044");
        Activity login = launch(LoginActivity.class);
        // The password field must mask its input.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                ((TextView) login.findViewById(R.id.var_password)).getInputType());
        type(login, R.id.var_user_mobile, "9800000044");
        type(login, R.id.var_password, "arjun0000");
        login.findViewById(R.id.login_button).performClick();
        assertToast(R.string.toast_login_failed);
        assertFalse(AuthUtils.isLoggedIn(app));

        type(login, R.id.var_password, "pw9800000044");
        login.findViewById(R.id.login_button).performClick();
        // The screen finishes itself once the right password logs in.
        waitUntil(login::isFinishing);
        assertToast(R.string.toast_login_success);
        assertEquals("Arjun Menon", AuthUtils.get(app, "user_display_name"));
        assertTrue(LayerConnection.isInitialized());
    }

    @Test
    public void loginScreensCloseWhenAlreadyLoggedIn() {
        newUser("Leela Nair", "9800000045");
        login("9800000045");
        assertTrue(launch(MobileLoginActivity.class).isFinishing());
        assertToast(R.string.text_already_logged_in);
        // The toast is cleared so the second assertion cannot pass on the first screen's toast.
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
        // The confirmation screen gets the number through the "mobile" extra.
        Intent next = opened(login, ConfirmOTPActivity.class);
        assertEquals(mobile, next.getStringExtra("mobile"));
        return launch(next);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void assertToast(int text) {
        // The toast can follow an asynchronous backend call, so this waits rather than checking
        // once.
        waitUntil(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private void assertError(Activity activity, int id, int text) {
        // String.valueOf turns a missing error into "null". A field with no error then fails the
        // comparison rather than throwing.
        assertEquals(app.getString(text), String.valueOf(((TextView) activity.findViewById(id)).getError()));
    }
}
