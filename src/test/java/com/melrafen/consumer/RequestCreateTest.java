/*
 * Drives RequestCreateActivity's multi-screen request form through its UI. startRequest picks
 * Bangalore in ChooseCityActivity and opens the form it starts. Tests then find fields by their
 * caption text, fill them, advance with next(), and check validation errors, the review screen and
 * what the backend stored. The field helpers assume each field is a LinearLayout with the caption
 * TextView first and the input at child 1. Failure paths stop BackendServer and restart it
 * afterwards.
 */
package com.melrafen.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrafen.consumer.activities.ChooseCityActivity;
import com.melrafen.consumer.activities.ConfirmOTPActivity;
import com.melrafen.consumer.activities.HomeActivity;
import com.melrafen.consumer.activities.PostRequestCreateActivity;
import com.melrafen.consumer.activities.RequestCreateActivity;
import com.melrafen.consumer.activities.RequestListActivity;
import com.melrafen.consumer.forms.DynamicForm;
import com.melrafen.consumer.models.City;
import com.melrafen.consumer.models.Request;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RequestCreateTest extends AppTestCase {

    /**
     * The form under test. It is set by startRequest and by the pause test, and read by nextButton
     * and text(String), so those helpers fail until one of them has run.
     */
    private Activity mActivity;

    @Test
    public void loggedInUserAnswersEveryScreenAndPostsTheRequest() throws Exception {
        newUser("Helper Three", "9800000031");
        login("9800000031");
        // The plumbing form's first screen is a checkbox list, so options are ticked by clicking
        // their labels.
        startRequest("plumbing");
        ((CheckBox) text("Leaking tap")).performClick();
        ((CheckBox) text("Water tank")).performClick();
        next("When? *");
        pickDate("When? *", 2026, 11, 20);
        input("Pincode *").setText("560034");
        input("Budget").setText("800");
        input("Details").setText("Kitchen tap drips");

        // Back from the second screen must return to the first with its ticks kept; going forward
        // again must restore the date and pincode.
        mActivity.onBackPressed();
        waitUntil(() -> text("What needs fixing? *") != null);
        assertTrue(((CheckBox) text("Leaking tap")).isChecked());
        assertFalse(((CheckBox) text("Blocked pipe")).isChecked());
        next("When? *");
        // pickDate takes a zero-based month as DatePickerDialog does, so 11 is December and the
        // field reads "20 Dec, 2026".
        assertEquals("20 Dec, 2026", input("When? *").getText().toString());
        assertEquals("560034", input("Pincode *").getText().toString());

        next("Review Details");
        // Options of a multi-choice answer show on review with a bullet prefix, so each value is
        // accepted either plain or bulleted.
        for (String shown : new String[] {"What needs fixing?", "Leaking tap", "Water tank",
                "20 Dec, 2026", "560034", "800", "Kitchen tap drips"}) {
            assertTrue(shown, text(shown) != null || text("\u2022   " + shown) != null);
        }
        // An unticked option must not appear on the review.
        assertNull(text("\u2022   Blocked pipe"));
        Button confirm = (Button) text("Confirm");
        confirm.performClick();
        opened(mActivity, PostRequestCreateActivity.class);

        Request posted = myRequests().get(0);
        assertEquals("plumbing", posted.getCategory().getSlug());
        JsonObject answers = posted.getAnswers();
        // Checkbox answers are stored as comma-joined option ids ("tap,tank"), not as the captions
        // shown.
        assertEquals("tap,tank", answers.get("work").getAsString());
        assertEquals("20 Dec, 2026", answers.get("date").getAsString());
        assertEquals("560034", answers.get("pincode").getAsString());
        assertEquals("800", answers.get("budget").getAsString());
        assertEquals("Kitchen tap drips", answers.get("request").getAsString());
        MixpanelAPI.Event event = null;
        // Other request-create events may already be tracked, so the one for this request is
        // chosen by refId; the last match is kept.
        for (MixpanelAPI.Event e : Qyk.getMixpanelAPI().getTrackedEvents()) {
            if (e.name.equals("request-create") && e.properties.optString("refId").equals(posted.getRefId())) {
                event = e;
            }
        }
        assertEquals("800", event.properties.getString("budget"));
        assertEquals("plumbing", event.properties.getString("category"));
        assertEquals("560034", event.properties.getString("pincode"));
    }

    @Test
    public void loggedOutUserGivesContactThenConfirmsTheCode() {
        String mobile = "9800000032";
        startRequest("photography");
        // Hours starts prefilled with 4 before the user types anything.
        assertEquals("4", input("Hours").getText().toString());
        ((Spinner) field("Event").getChildAt(1)).setSelection(1);
        input("Email for the photos").setText("photos@example.com");
        next("Event date *");
        pickDate("Event date *", 2026, 11, 24);
        input("Pincode *").setText("560001");
        input("Budget").setText("5000");
        next("Name *");
        // A logged-out user gets an extra contact screen, and the Next button is relabelled on it.
        assertEquals(app.getString(R.string.review_get_quotes), nextButton().getText().toString());
        input("Name *").setText("Meera Nair");
        input("Mobile *").setText(mobile);
        input("Email *").setText("meera@example.com");
        next("Review Details");
        assertNotNull(text("Birthday"));
        assertNotNull(text("Meera Nair"));
        // Without a login, submitting goes to OTP confirmation before the request appears under
        // the account.
        nextButton().performClick();

        Intent otp = opened(mActivity, ConfirmOTPActivity.class);
        assertEquals(mobile, otp.getStringExtra("mobile"));
        Activity confirm = launch(otp);
        ((EditText) confirm.findViewById(R.id.var_otp)).setText(BackendServer.lastOtp(mobile));
        confirm.findViewById(R.id.login_button).performClick();
        opened(confirm, HomeActivity.class);

        // After confirming the code, the request submitted while logged out is listed under the
        // new login with its rupee-prefixed budget.
        ListView list = (ListView) launch(RequestListActivity.class).findViewById(android.R.id.list);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Photographer", text(list.getChildAt(0), R.id.var_request_category));
        assertEquals("\u20b9 5000", text(list.getChildAt(0), R.id.var_request_budget));
    }

    @Test
    public void nextIsRefusedWithTheFieldsError() {
        startRequest("home-cleaning");
        // Next on an empty required field is refused: the error is set on the caption TextView and
        // the screen doesn't change.
        nextButton().performClick();
        assertEquals(app.getString(R.string.required_field_message), text("Home size *").getError());
        text("2 BHK").performClick();
        next("When? *");
        // Four digits fail the exact-length check, so one click below reports both the missing
        // date and the short pincode.
        input("Pincode *").setText("5600");
        nextButton().performClick();
        assertEquals(app.getString(R.string.required_field_message), text("When? *").getError());
        assertEquals(app.getString(R.string.validate_exact_length_msg, "6"), text("Pincode *").getError());
        pickDate("When? *", 2026, 11, 27);
        input("Pincode *").setText("560002");
        next("Name *");
        input("Name *").setText("Meera Nair");
        input("Mobile *").setText("9800000033");
        // An address with no dot after the @ is rejected, and the contact screen stays shown.
        input("Email *").setText("meera@example");
        nextButton().performClick();
        assertEquals(app.getString(R.string.validate_valid_email_id), text("Email *").getError());
        assertNotNull(text("Name *"));
    }

    @Test
    public void refusedRequestShowsFailureAndEnablesTheButton() {
        startRequest("pest-control");
        ((CheckBox) text("Termites")).performClick();
        input("Pincode *").setText("560003");
        next("Name *");
        input("Name *").setText("Meera Nair");
        input("Mobile *").setText("9800000034");
        input("Email *").setText("meera@example.com");
        next("Review Details");
        // Stopping the backend makes the submit fail; the finally block restarts it even if the
        // wait times out, so later tests still have a server.
        BackendServer.stop();
        try {
            nextButton().performClick();
            waitUntil(() -> app.getString(R.string.request_create_failure).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            BackendServer.start(app.getString(R.string.backend_url));
        }
        // After the failure, the button is enabled again so the user can retry.
        assertTrue(nextButton().isEnabled());
    }

    @Test
    public void postRequestScreenOpensMyRequestsOrANewRequest() {
        newUser("Helper Three", "9800000035");
        login("9800000035");
        Activity post = launch(PostRequestCreateActivity.class);
        post.findViewById(R.id.button_my_requests).performClick();
        opened(post, RequestListActivity.class);
        // Choosing My Requests also finishes the post-request screen.
        assertTrue(post.isFinishing());
        post = launch(PostRequestCreateActivity.class);
        post.findViewById(R.id.button_new_request).performClick();
        opened(post, HomeActivity.class);
    }

    @Test
    public void categoryLoadedWhilePausedShowsOnResumeAndAFailedLoadCloses() {
        Intent intent = new Intent(app, RequestCreateActivity.class).putExtra("category_slug", "home-cleaning")
                .putExtra("city", Qyk.getGson().fromJson("{\"id\": \"bangalore\"}", City.class));
        // The activity is set up, then paused at once, so the category can arrive while it is not
        // resumed.
        ActivityController<RequestCreateActivity> paused = Robolectric.buildActivity(RequestCreateActivity.class, intent)
                .setup().pause();
        mActivity = paused.get();
        // The title is set while paused, but the first field appears only after resume.
        waitUntil(() -> "Home Cleaning".equals(mActivity.getActionBar().getTitle()));
        paused.resume();
        waitUntil(() -> text("Home size *") != null);

        // With the backend down, loading the category fails: a toast is shown and the form
        // finishes.
        BackendServer.stop();
        Activity failed = launch(intent);
        waitUntil(failed::isFinishing);
        assertEquals(app.getString(R.string.error_contacting_server), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formSkipsUnknownTypesAndIncompleteOptionsAndValidatesWithoutCaption() throws Exception {
        // Hosted in a plain Activity, so DynamicForm is tested without the request screens.
        DynamicForm form = new DynamicForm(Robolectric.buildActivity(Activity.class).setup().get());
        // Of five field definitions, saveToMap returns four entries. The slider type, a checkbox
        // option without display and a radio option without id are the incomplete parts named by
        // the test.
        form.generateForm(new JSONArray("[{type: 'slider', key: 'level'},"
                + " {type: 'checkboxes', key: 'pests', options: [{id: 'ants'}, {id: 'rats', display: 'Rats'}]},"
                + " {type: 'radio_buttons', key: 'size', options: [{display: 'Big'}, {id: 'small', display: 'Small'}]},"
                + " {type: 'select', key: 'when', options: []},"
                + " {type: 'string', key: 'note', required: true}]"));
        form.populate("{pests: 'rats', size: 'small', note: 'Back door'}");
        Map<String, String> values = form.saveToMap();
        assertEquals(4, values.size());
        assertEquals("rats", values.get("pests"));
        assertEquals("small", values.get("size"));
        assertNull(values.get("when"));
        // Validity holds because the one required field, note, was filled by populate, even though
        // no field has a caption.
        assertTrue(form.checkValidity());
    }

    /** Picks the category's city on ChooseCityActivity, and opens the request form it starts. */
    private void startRequest(String slug) {
        // The category slug goes to the city chooser, which passes it on to the form it opens.
        Intent intent = new Intent(app, ChooseCityActivity.class).putExtra("category_slug", slug);
        Activity cities = launch(intent);
        View root = cities.findViewById(R.id.listView);
        // Cities load asynchronously; the click goes to the row, which is the label's parent.
        waitUntil(() -> text(root, "Bangalore") != null);
        ((View) text(root, "Bangalore").getParent()).performClick();
        mActivity = launch(opened(cities, RequestCreateActivity.class));
        // The form counts as ready once its Next button exists.
        waitUntil(() -> nextButton() != null);
    }

    /** Clicks Next and waits for the screen whose label reads caption. */
    private void next(String caption) {
        nextButton().performClick();
        waitUntil(() -> text(caption) != null);
    }

    private void pickDate(String caption, int year, int month, int day) {
        EditText date = input(caption);
        // Clicking the date field opens a DatePickerDialog; confirming it writes the date back
        // into the field.
        date.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> date.length() > 0);
    }

    private Button nextButton() {
        return (Button) mActivity.findViewById(R.id.next_button);
    }

    private LinearLayout field(String caption) {
        // A caption TextView's parent is the whole field layout.
        return (LinearLayout) text(caption).getParent();
    }

    private EditText input(String caption) {
        // The input sits at child index 1, right after the caption.
        return (EditText) field(caption).getChildAt(1);
    }

    private TextView text(String text) {
        // Searches only the form container, not the whole window.
        return text(mActivity.findViewById(R.id.container), text);
    }

    /**
     * Breadth-first search returning the first TextView whose text equals the argument, in level
     * order. It answers null when none does, which callers use to test presence.
     */
    private static TextView text(View root, String text) {
        List<View> all = new ArrayList<>();
        all.add(root);
        for (int i = 0; i < all.size(); i++) {
            View view = all.get(i);
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                return (TextView) view;
            } else if (view instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                    all.add(((ViewGroup) view).getChildAt(j));
                }
            }
        }
        return null;
    }

    private List<Request> myRequests() {
        // A list holds the callback result because the anonymous Callback can only capture an
        // effectively final local.
        List<List<Request>> got = new ArrayList<>();
        Qyk.getUserService().getRequests(new Callback<List<Request>>() {
            @Override
            public void success(List<Request> requests, Response response) {
                got.add(requests);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed call is rethrown as the RetrofitError on whatever thread delivers the
                // callback.
                throw error;
            }
        });
        // Returns the requests exactly as the first successful callback delivered them.
        waitUntil(() -> !got.isEmpty());
        return got.get(0);
    }
}
