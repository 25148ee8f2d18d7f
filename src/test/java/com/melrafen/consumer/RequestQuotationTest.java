/*
 * Checks the my-requests list, a request's quotations and the quotation screen. Most tests create
 * data through backend calls first: postRequest adds a request for a mobile, and quote adds a
 * professional's quote to it. They then log in, launch a screen and read rows once the list shows
 * the expected count. Two tests use serveOnly to answer fixed routes with sparse JSON. The adapter
 * test renders requests with no server at all.
 */
package com.melrafen.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrafen.consumer.activities.HomeActivity;
import com.melrafen.consumer.activities.QuotationActivity;
import com.melrafen.consumer.activities.RequestDetailActivity;
import com.melrafen.consumer.activities.RequestListActivity;
import com.melrafen.consumer.adapters.RequestArrayAdapter;
import com.melrafen.consumer.models.Request;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class RequestQuotationTest extends AppTestCase {

    @Test
    public void myRequestsListNewestFirstWithBudgetQuotesAndStatus() {
        newUser("Helper Three", "9800000036");
        // The first request has no budget; the second, posted later, has 800 and one quote. The
        // list shows newest first, so that one is row 0.
        postRequest("9800000036", "cat-2", null);
        String newer = postRequest("9800000036", "cat-1", "800");
        quote(newer, "pro-1", null);
        login("9800000036");
        Activity list = launch(RequestListActivity.class);
        View first = row(list, 0, 2);
        View second = row(list, 1, 2);
        assertEquals("Plumber", text(first, R.id.var_request_category));
        assertEquals("\u20b9 800", text(first, R.id.var_request_budget));
        assertEquals("1 quote", text(first, R.id.var_num_quotes));
        assertEquals("active", text(first, R.id.var_request_status));
        assertEquals("Electrician", text(second, R.id.var_request_category));
        assertEquals(app.getString(R.string.text_no_budget), text(second, R.id.var_request_budget));
        assertEquals(app.getString(R.string.no_quotes), text(second, R.id.var_num_quotes));
        // With no quotes yet, the details button of the older request is disabled.
        assertFalse(second.findViewById(R.id.request_details_button).isEnabled());
        first.findViewById(R.id.request_details_button).performClick();
        assertEquals(newer, opened(list, RequestDetailActivity.class).getStringExtra("request_id"));

        newUser("Helper Three", "9800000037");
        login("9800000037");
        // A fresh user with no requests sees the no-results text instead of rows.
        TextView empty = launch(RequestListActivity.class).findViewById(R.id.empty_textview);
        waitUntil(() -> app.getString(R.string.no_results).equals(empty.getText().toString()));
    }

    @Test
    public void requestShowsEachQuotationAndOpensOne() {
        newUser("Helper Three", "9800000038");
        String request = postRequest("9800000038", "cat-1", "800");
        // The detail list keeps quote order: the first quote is row 0 and the second row 1.
        String first = quote(request, "pro-1", null);
        quote(request, "pro-2", null);
        login("9800000038");
        Activity detail = launch(new Intent(app, RequestDetailActivity.class).putExtra("request_id", request));
        View row = row(detail, 0, 2);
        assertEquals("Quick Fix Plumbing", text(row, R.id.var_biz_name));
        // 450 is the fixed amount quote() sends for pro-1.
        assertEquals("\u20b9 450", text(row, R.id.var_quote_amount));
        assertEquals("4.2", text(row, R.id.var_rating));
        assertEquals("Quote from pro-1", text(row, R.id.var_quote_description));
        assertEquals("Sparkle Cleaners", text(row(detail, 1, 2), R.id.var_biz_name));
        row.findViewById(R.id.quote_details_button).performClick();
        assertEquals(first, opened(detail, QuotationActivity.class).getStringExtra("quotation_id"));
    }

    @Test
    public void quotationShowsTheQuoteCallsAndHires() {
        newUser("Helper Three", "9800000039");
        String request = postRequest("9800000039", "cat-1", "800");
        JsonObject answers = new JsonObject();
        // Answer values are stored as given; "includes" holds comma-joined ids that the screen
        // expands into bulleted labels.
        answers.addProperty("visit", "21 Dec, 2026");
        answers.addProperty("includes", "parts,warranty");
        String quotation = quote(request, "pro-1", answers);
        String chatQuotation = quote(request, "pro-2", null);
        login("9800000039");

        Activity activity = openQuotation(quotation);
        assertEquals("Quick Fix Plumbing", text(activity, R.id.var_biz_name));
        assertEquals("\u20b9 450", text(activity, R.id.var_quote_amount));
        assertEquals("per visit", text(activity, R.id.quotation_unit));
        assertEquals("Plumbing and electrical repairs since 2009.", text(activity, R.id.var_professional_profile));
        List<String> details = texts(activity.findViewById(R.id.quote_details));
        // Flattened texts: each question caption, then its answer or one bulleted line per chosen
        // option.
        assertEquals(List.of("Visit date", "21 Dec, 2026", "Includes", "\u2022   Spare parts",
                "\u2022   30-day warranty"), details);
        activity.findViewById(R.id.call_button).performClick();
        // Call opens the dialer with the professional's number, not a direct call.
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+91 9000000001", dial.getData().toString());

        TextView hire = activity.findViewById(R.id.hire_button);
        hire.performClick();
        // Hiring completes asynchronously. The button then reads hired and is disabled, stays so
        // when the quotation is reopened, and the request's status becomes hired.
        waitUntil(() -> app.getString(R.string.text_hired_button).equals(hire.getText().toString()));
        assertFalse(hire.isEnabled());
        TextView reopened = openQuotation(quotation).findViewById(R.id.hire_button);
        assertEquals(app.getString(R.string.text_hired_button), reopened.getText().toString());
        assertFalse(reopened.isEnabled());
        // One row is expected because this user has only one request.
        assertEquals("hired", text(row(launch(RequestListActivity.class), 0, 1), R.id.var_request_status));

        // The second professional's quote offers chat instead of call and can still be hired.
        Activity chat = openQuotation(chatQuotation);
        assertEquals(View.GONE, chat.findViewById(R.id.call_button).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_button).getVisibility());
        assertTrue(chat.findViewById(R.id.hire_button).isEnabled());
    }

    @Test
    public void unknownQuotationGoesHome() {
        newUser("Helper Three", "9800000030");
        login("9800000030");
        // An unknown quotation id shows a toast, opens home and finishes the screen.
        Activity activity = launch(new Intent(app, QuotationActivity.class).putExtra("quotation_id", "quotation-none"));
        opened(activity, HomeActivity.class);
        assertEquals(app.getString(R.string.toast_unable_to_fetch_quotation), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quotationWithoutProfessionalShowsAndARefusedHireCanBeRetried() throws Exception {
        // serveOnly takes route and body pairs. The quote has no professional, so the profile
        // shows unavailable. The accept reply with status 0 makes the hire fail with a toast, and
        // the button stays clickable.
        serveOnly("GET /api/v1.0/quotation/q-1/details", "{\"id\": \"q-1\", \"status\": \"PENDING\","
                        + " \"quote\": {}, \"request\": {\"category\": {\"quotationAndroidQuestions\": []}}}",
                "POST /api/v1.0/quotation/q-1/accept", "{\"status\": 0}");
        // Initialising the user service with a token gives authenticated calls without going
        // through login.
        app.initUserService("token", app);
        Activity activity = openQuotation("q-1");
        assertEquals(app.getString(R.string.text_unavailable), text(activity, R.id.var_professional_profile));
        TextView hire = activity.findViewById(R.id.hire_button);
        hire.performClick();
        waitUntil(() -> "Unable to hire".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(hire.isClickable());
    }

    @Test
    public void requestWithoutQuotationsShowsNoResults() throws Exception {
        // A request whose details carry no quotations field must still end with the no-results
        // text.
        serveOnly("GET /api/v1.0/enquiry/r-1/details", "{\"id\": \"r-1\", \"category\": {\"name\": \"Plumber\"}}");
        app.initUserService("token", app);
        Activity detail = launch(new Intent(app, RequestDetailActivity.class).putExtra("request_id", "r-1"));
        TextView empty = detail.findViewById(R.id.empty_textview);
        waitUntil(() -> app.getString(R.string.no_results).equals(empty.getText().toString()));
    }

    @Test
    public void recycledRequestRowShowsOnlyItsOwnStatusIcon() {
        // No backend is needed: two requests, hired then closed, are rendered straight from the
        // adapter.
        RequestArrayAdapter adapter = new RequestArrayAdapter(app, R.layout.list_item_request);
        for (String status : new String[] {"hired", "closed"}) {
            adapter.add(Qyk.getGson().fromJson("{\"status\": \"" + status
                    + "\", \"createdAt\": \"2026-12-01T10:00:00.000+0000\"}", Request.class));
        }
        // Row 0's view is passed back to render row 1, so any status icon set for the hired row
        // must be cleared for the closed one.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals("closed", text(row, R.id.var_request_status));
        assertNull(((TextView) row.findViewById(R.id.var_request_status)).getCompoundDrawables()[0]);
    }

    /** Posts a request for the user with this mobile, as the logged-out form does; answers its id. */
    private String postRequest(String mobile, String categoryId, String budget) {
        JsonObject body = new JsonObject();
        body.addProperty("category", categoryId);
        body.addProperty("city", "bangalore");
        body.addProperty("mobile", mobile);
        // Omitting the budget gives the no-budget text in the list.
        if (budget != null) {
            body.addProperty("budget", budget);
        }
        // Returns the id from the JSON body of the backend's reply.
        return call("POST", "/api/v1.0/enquiry", body).get("id").getAsString();
    }

    /** A professional's quote through the stand-in: pro-1 asks 450, pro-2 600, per visit. */
    private String quote(String request, String professional, JsonObject answers) {
        JsonObject body = new JsonObject();
        body.addProperty("professional", professional);
        // Amounts are fixed per professional: 450 for pro-1, 600 for any other.
        body.addProperty("amount", professional.equals("pro-1") ? "450" : "600");
        body.addProperty("unit", "per visit");
        body.addProperty("description", "Quote from " + professional);
        if (answers != null) {
            body.add("answers", answers);
        }
        return call("POST", "/api/v1.0/enquiry/" + request + "/quote", body).get("id").getAsString();
    }

    private Activity openQuotation(String id) {
        Activity activity = launch(new Intent(app, QuotationActivity.class).putExtra("quotation_id", id));
        // The scroll view becomes visible only once the quotation has loaded and been bound.
        waitUntil(() -> activity.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Row index of the screen's list, once it shows count rows. */
    private static View row(Activity activity, int index, int count) {
        // The ListView's child count is the number of rows laid out, which the wait compares with
        // count.
        ListView list = activity.findViewById(android.R.id.list);
        waitUntil(() -> list.getChildCount() == count);
        return list.getChildAt(index);
    }

    /**
     * Collects texts depth-first in child order, flattening nested groups; views that are neither
     * TextView nor ViewGroup add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
