/*
 * Shows one quotation, fetched by the id in the "quotation_id" extra, and lets the user call, chat
 * with or hire its professional. onCreate throws IllegalArgumentException when that extra is
 * absent. fetchQuotation then hides the content behind a progress bar and requests the quotation.
 * On success the result is kept in mQuotation and initViews fills each section from it; with no
 * user service, or on failure, the user is sent to HomeActivity. mQuotation stays null until then,
 * and the call, chat and hire handlers all read it.
 */
package com.melrafen.consumer.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.forms.FormWidget;
import com.melrafen.consumer.models.Professional;
import com.melrafen.consumer.models.Quotation;
import com.melrafen.consumer.picasso.CircleTransform;
import com.melrafen.consumer.retrofit.UserService;
import com.melrafen.consumer.utils.FormUtils;
import com.melrafen.consumer.utils.Utils;
import com.squareup.picasso.Transformation;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class QuotationActivity extends BaseActivity {

    private static final String TAG = QuotationActivity.class.getSimpleName();

    private Transformation mCircleTransform;
    private ScrollView mScrollView;
    private ProgressBar mProgressBar;
    private Button mHireButton;
    private View mLoadingBar;
    private Quotation mQuotation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation);

        mCircleTransform = new CircleTransform();
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        Intent intent = getIntent();
        if (!intent.hasExtra("quotation_id")) {
            throw new IllegalArgumentException("Mandoatory key Quote_id not found");
        }
        String quotationId = intent.getStringExtra("quotation_id");
        fetchQuotation(quotationId);
    }

    /**
     * Opens the dialer with "tel:+91 " followed by the professional's stored mobile. ACTION_DIAL
     * only fills in the number and leaves placing the call to the user. It needs mQuotation and
     * its professional to be loaded.
     */
    public void startCall(View v) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        String telUri = "tel:+91 " + mQuotation.getProfessional().getUser().getMobile();
        intent.setData(Uri.parse(telUri));
        startActivity(intent);
    }

    /**
     * Hands ChatActivity the professional's id, display name and profile image, plus the quotation
     * id, the request's ref id and its category name, all read from the loaded mQuotation.
     */
    public void startChat(View v) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("participantId", mQuotation.getProfessional().getId());
        intent.putExtra("participantName", mQuotation.getProfessional().getUser().getDisplayName());
        intent.putExtra("participantPic", mQuotation.getProfessional().getUser().getProfileImage());
        intent.putExtra("quotationId", mQuotation.getId());
        intent.putExtra("refId", mQuotation.getRequest().getRefId());
        intent.putExtra("categoryName", mQuotation.getRequest().getCategory().getName());
        startActivity(intent);
    }

    private void fetchQuotation(String quotationId) {
        UserService userService = Qyk.getUserService();

        // Content stays hidden behind the progress bar until initViews makes it visible after a
        // successful fetch.
        showLoadingView();

        // A null user service is treated as not logged in: a login toast shows, the user is sent
        // home, and no request is made.
        if (userService == null) {
            Toast.makeText(this, R.string.toast_login_for_access, Toast.LENGTH_LONG)
                    .show();
            goToHome();
        } else {
            final Context activity = this;
            Callback<Quotation> callback = new Callback<Quotation>() {
                @Override
                public void success(Quotation quotation, Response response) {
                    mQuotation = quotation;
                    initViews();
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.w("Failure", error);
                    Toast.makeText(activity, R.string.toast_unable_to_fetch_quotation, Toast.LENGTH_LONG).show();
                    goToHome();
                }
            };

            userService.getQuotationDetail(quotationId, callback);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * CLEAR_TOP removes any activities above an existing HomeActivity in the task, and finish()
     * drops this screen too, so back does not return to a quotation that failed to load.
     */
    private void goToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void showLoadingView() {
        mScrollView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only after a successful fetch. mHireButton and mLoadingBar are looked up here, before
     * setHireButton and the hire listener use them.
     */
    private void initViews() {
        Log.v(TAG, "Quote: " + mQuotation.toString());
        mScrollView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mHireButton = (Button) findViewById(R.id.hire_button);
        mLoadingBar = findViewById(R.id.loading);

        setBackgroundImage();
        setProfileImage();
        setBusinessName();
        setRating();
        setQuoteView();
        setProfile();
        setHireButton();
        setButton();
    }

    private void setButton() {
        // Chat-enabled professionals get a chat button in place of the call button. Otherwise the
        // layout's defaults stay, as they do when no professional is attached.
        if (mQuotation.getProfessional() != null && mQuotation.getProfessional().getUser().isChatEnabled()) {
            Button button = (Button) mScrollView.findViewById(R.id.call_button);
            button.setVisibility(View.GONE);

            button = (Button) mScrollView.findViewById(R.id.chat_button);
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no professional, or an empty cover URL, the layout's own background stays. Otherwise
     * Picasso loads the URL with a black rectangle placeholder.
     */
    private void setBackgroundImage() {
        if (mQuotation.getProfessional() == null) {
            return;
        }
        ImageView backgroundImageView = (ImageView) findViewById(R.id.var_quote_bg_image);
        String bgImageUrl = mQuotation.getProfessional().getCoverImage();

        if (Utils.isNonEmpty(bgImageUrl)) {
            Qyk.getPicasso()
                    .load(bgImageUrl)
                    .placeholder(R.drawable.rectangle_black)
                    .into(backgroundImageView);
        }
    }

    /**
     * Follows the same rules as the background, with a circle placeholder and mCircleTransform
     * applied to the loaded image.
     */
    private void setProfileImage() {
        if (mQuotation.getProfessional() == null) {
            return;
        }
        ImageView proImageView = (ImageView) findViewById(R.id.var_professional_image);
        String proImageUrl = mQuotation.getProfessional().getProfileImage();

        if (Utils.isNonEmpty(proImageUrl)) {
            Qyk.getPicasso()
                    .load(proImageUrl)
                    .placeholder(R.drawable.circle_cararra)
                    .transform(mCircleTransform)
                    .into(proImageView);
        }
    }

    private void setBusinessName() {
        TextView bizNameView = (TextView) findViewById(R.id.var_biz_name);
        String bizName = mQuotation.getBizName();

        if (Utils.isNonEmpty(bizName)) {
            bizNameView.setText(bizName);
        }
    }

    /**
     * An empty rating is hidden with INVISIBLE rather than GONE, so its space in the layout is
     * kept.
     */
    private void setRating() {
        TextView ratingView = (TextView) findViewById(R.id.var_rating);
        String rating = mQuotation.getBizRating();

        if (Utils.isNonEmpty(rating)) {
            ratingView.setText(rating);
        } else {
            ratingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With an amount such as "500", the view reads the rupee symbol, a space and 500, next to the
     * quotation's unit. With no amount it reads the unavailable text in tea colour at 14sp.
     */
    private void setQuoteView() {
        LinearLayout quotationView = (LinearLayout) mScrollView.findViewById(R.id.quote_details);
        TextView quoteAmountView = (TextView) mScrollView.findViewById(R.id.var_quote_amount);
        String quoteAmount = mQuotation.getQuoteAmount();

        if (Utils.isNonEmpty(quoteAmount)) {
            TextView quoteUnitView = (TextView) mScrollView.findViewById(R.id.quotation_unit);
            quoteAmountView.setText(getString(R.string.rupee_symbol) + " " + quoteAmount);
            quoteUnitView.setText(mQuotation.getQuoteUnit());
        } else {
            quoteAmountView.setText(getString(R.string.text_unavailable));
            quoteAmountView.setTextColor(getResources().getColor(R.color.tea));
            quoteAmountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        }

        // The category's quotation questions are flattened into one array and paired with the
        // quote's answers. The "estimate" key is removed first so it is not rendered among them.
        JsonArray allQuestions = FormUtils.flattenQuestions(
                mQuotation.getRequest().getCategory().getQuotationQuestions());
        JsonObject answersMap = mQuotation.getQuote();
        answersMap.remove("estimate");

        quotationView.addView(
                FormUtils.createDetailsView(this, allQuestions, answersMap,
                        FormWidget.DEFAULT_LAYOUT_PARAMS));
    }

    private void setProfile() {
        TextView view;
        view = (TextView) findViewById(R.id.var_professional_profile);

        // The text is cleared first, then set to the description or to the unavailable text in tea
        // colour. A null professional counts as no description.
        view.setText(R.string.empty_text);

        Professional professional = mQuotation.getProfessional();
        String profile = professional == null ? null : professional.getDescription();

        if (Utils.isNonEmpty(profile)) {
            view.setText(profile);
        } else {
            view.setText(getString(R.string.text_unavailable));
            view.setTextColor(getResources().getColor(R.color.tea));
        }
    }

    /**
     * Any status other than ACCEPTED leaves the button enabled with the hire listener; the check
     * ignores case, so "accepted" also counts as accepted. An accepted quotation gets a disabled
     * button with the hired label and a tea background.
     */
    private void setHireButton() {
        if (!mQuotation.getStatus().equalsIgnoreCase("ACCEPTED")) {
            mHireButton.setEnabled(true);
            mHireButton.setOnClickListener(hireButtonListener);
        } else {
            mHireButton.setEnabled(false);
            mHireButton.setText(R.string.text_hired_button);
            mHireButton.setBackgroundColor(getResources().getColor(R.color.tea));
        }
    }

    private View.OnClickListener hireButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Context context = QuotationActivity.this;
            // Clicks are blocked and the loading bar is shown while the accept request runs, so a
            // second tap cannot send it again. Both the refusal path and the failure path make the
            // button clickable again.
            mHireButton.setClickable(false);
            mLoadingBar.setVisibility(View.VISIBLE);

            Callback<JsonObject> callback = new Callback<JsonObject>() {
                @Override
                public void success(JsonObject result, Response response) {
                    mLoadingBar.setVisibility(View.GONE);
                    // Only a reply with status 1 marks the quotation accepted and switches the
                    // button to its hired state. Any other reply is a refusal the user may retry.
                    if (result.has("status") && result.get("status").getAsInt() == 1) {
                        mQuotation.setStatus("ACCEPTED");
                        setHireButton();
                    } else {
                        Toast.makeText(context, "Unable to hire", Toast.LENGTH_SHORT).show();
                        mHireButton.setClickable(true);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    mLoadingBar.setVisibility(View.GONE);
                    Toast.makeText(context, "Unable to hire", Toast.LENGTH_SHORT).show();
                    Log.w(TAG, "Failure: ", error);
                    mHireButton.setClickable(true);
                }
            };

            // Accepts the quotation by its id through the user service. This listener is attached
            // only while the status is not ACCEPTED.
            Qyk.getUserService().acceptQuotation(mQuotation.getId(), callback);
        }
    };
}
