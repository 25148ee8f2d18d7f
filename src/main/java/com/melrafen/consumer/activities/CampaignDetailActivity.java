/*
 * Loads one campaign page as JSON and renders it through DynamicView. onCreate derives the service
 * path, either from a VIEW intent's URI path or from the path of the "service_uri" extra, and
 * drops its leading slash. populate then sends that path to getCampaignDetail. On success, the
 * DynamicView's data sets the toolbar title and the next button's label, and its generated layout
 * fills the scroll view. The next button then opens ChooseCityActivity with the campaign's
 * category slug.
 */
package com.melrafen.consumer.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.utils.Utils;
import com.melrafen.consumer.views.DynamicView;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @brief View campaign unit
 */
public class CampaignDetailActivity extends BaseToolbarActivity {

    /**
     * Logging
     */
    private static final String TAG = CampaignDetailActivity.class.getSimpleName();
    /**
     * Relative path with the leading slash removed, for example "/offers/spa" becomes
     * "offers/spa"; populate reads it, so it must be set first.
     */
    private String mServiceUri;

    /**
     * Stays null until the success callback builds it.
     */
    private DynamicView mView;

    /**
     * Calls {@link #onCreate(android.os.Bundle, int)} with layout id set
     * to {@code R.layout.activity_campaign_detail}
     *
     * @param savedInstanceState
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        /**
         * called explicitly, as we are not using the calling activity's
         * layout for this activity
         */
        super.onCreate(savedInstanceState, R.layout.activity_campaign_detail);

        // Passed to populate, which appends the rendered page into it.
        final ScrollView scrollView = (ScrollView) findViewById(R.id.campaign_details_scrollview);

        final Button nextButton = (Button) findViewById(R.id.next_button);

        // get data from the intent
        final Intent intent = getIntent();
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            // app was opened via a campaign-page url
            Uri data = intent.getData();
            // Only the path of the opening URI is used; scheme, host and query are ignored.
            mServiceUri = data.getPath();

            // strip "/" from url
            mServiceUri = mServiceUri.substring(1);

        } else {
            // The extra holds a complete URL, but only its path is kept, so its host and query
            // never reach the service call.
            String completeUrl = intent.getStringExtra("service_uri");
            Uri uri = Uri.parse(completeUrl);
            mServiceUri = uri.getPath();

            // strip "/" from url
            mServiceUri = mServiceUri.substring(1);
        }

        // service request
        populate(scrollView);

        // mView is set only by the success callback in populate; until then a tap does nothing.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mView == null) {
                    return;
                }
                Intent intent = new Intent(getBaseContext(), ChooseCityActivity.class);
                // Sent under the same "category_slug" key that CampaignCategoryActivity reads.
                intent.putExtra("category_slug", mView.getUnifiedCampaignData().getCategory().getSlug());
                startActivity(intent);
            }
        });

    }

    /**
     * Shows nothing itself; the progress bar is expected to be visible from the layout until
     * either callback hides it.
     */
    void populate(final ScrollView scrollView) {
        final View progressBar = findViewById(R.id.progress_bar);

        retrofit.Callback<JsonObject> callback = new retrofit.Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                progressBar.setVisibility(View.GONE);

                // Assigning the field here is what lets the next button start working.
                mView = new DynamicView(CampaignDetailActivity.this, jsonObject);

                // toolbar title
                if (mView != null && !Utils.isEmpty(mView.getUnifiedCampaignData().getTitle())) {
                    getSupportActionBar().setTitle(mView.getUnifiedCampaignData().getTitle());
                }

                // The button keeps its layout text when the response has no call-to-action.
                if (mView != null && !Utils.isEmpty(mView.getUnifiedCampaignData().getCallToAction())) {
                    final Button nextButton = (Button) findViewById(R.id.next_button);
                    nextButton.setText(mView.getUnifiedCampaignData().getCallToAction());
                }

                // A ScrollView accepts one direct child; populate is called only once, from
                // onCreate.
                LinearLayout linearLayout = mView.generateView();
                scrollView.addView(linearLayout);
            }

            @Override
            public void failure(RetrofitError error) {
                progressBar.setVisibility(View.GONE);
                // The error is logged at verbose level with its stack trace, and the user sees
                // only the generic toast.
                Log.v(TAG, "Error fetching data", error);
                Toast.makeText(CampaignDetailActivity.this,
                        getString(R.string.error_contacting_server),
                        Toast.LENGTH_SHORT)
                        .show();
            }
        };

        // onCreate sets mServiceUri before calling populate, so the path is ready by this call.
        Qyk.getInitService().getCampaignDetail(mServiceUri, callback);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = true;

        // check if the request was to dismiss the menu or go back
        if (item.getItemId() == android.R.id.home) {
            // The home arrow behaves like the back button.
            super.onBackPressed();
        } else {
            processed = super.onOptionsItemSelected(item);
        }

        return processed;
    }
}
