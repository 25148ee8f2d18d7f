/*
 * Builds the banner section of a campaign screen from a BannerSectionData. The constructor
 * inflates the layout and caches its child views in init, then populate fills the image, title and
 * description. populate then hands off to the source/destination, pricing-box and trust-list
 * helpers. Each optional part is filled only when its data is non-empty, and groups with nothing
 * to show are set to GONE. getView then stretches the inflated root to the screen height left
 * after the status bar, toolbar and call-to-action button, so the banner fills the first screen.
 */
package com.melrafen.consumer.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrafen.consumer.R;
import com.melrafen.consumer.models.BannerSectionData;
import com.melrafen.consumer.models.BaseSectionData;
import com.melrafen.consumer.utils.Utils;
import com.squareup.picasso.Picasso;

public class BannerView extends ViewWidget {
    private BannerSectionData mData;

    private ImageView mBannerImageView;
    private TextView mBannerTitle;
    private TextView mDestination;
    private LinearLayout mTrustList;
    private LinearLayout mSrcDestinationView;
    private RelativeLayout mPricingBox;

    /**
     * The data must be a BannerSectionData or the cast throws ClassCastException. init has to run
     * before populate, since populate writes into the child views that init looks up.
     */
    public BannerView(Activity activity, BaseSectionData data, ViewGroup parent) {
        mData = (BannerSectionData) data;
        init(activity, parent);
        populate();
    }

    @Override
    public View getView() {
        // 1 calculate visible area (screen height minus toolbar, CTA button and status bar)
        int screenHeight = mView.getResources().getDisplayMetrics().heightPixels;
        // Stays 0 when the platform exposes no status_bar_height dimension, so only the toolbar
        // and button heights are subtracted then.
        int statusBarHeight = 0;
        Resources resources = mView.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }

        // Example: a 1920 px screen with a 168 px toolbar, a 144 px button and a 72 px status bar
        // gives 1920 - (168 + 144 + 72) = 1536 px for the banner.
        int visibleArea = screenHeight - ( resources.getDimensionPixelSize(R.dimen.toolbar_height) +  resources.getDimensionPixelSize(R.dimen.cta_button_height) + statusBarHeight);
        // 2 set mView layout params.height = visibleArea
        mView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                visibleArea
        ));

        // 3 return mView
        return mView;
    }

    @Override
    public void init(Activity activity, ViewGroup parent) {
        mView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.section_banner, parent, false);
        mBannerImageView = (ImageView) mView.findViewById(R.id.banner_image);
        mBannerTitle = (TextView) mView.findViewById(R.id.banner_title);
        mTrustList = (LinearLayout) mView.findViewById(R.id.trust_list);
        mSrcDestinationView = (LinearLayout) mView.findViewById(R.id.src_dst);
        mPricingBox = (RelativeLayout) mView.findViewById(R.id.pricing_box);
        mDestination = (TextView) mView.findViewById(R.id.dst);
    }

    @Override
    public void populate() {
        // Picasso shows the header placeholder while loading and the error drawable if the load
        // fails. fit() waits until the ImageView has a size, and centerInside scales the image to
        // lie wholly within it. With no URL the image view keeps whatever the layout gives it.
        if (!Utils.isEmpty(mData.getBannerImageUrl())) {
            Picasso.with(mView.getContext()).load(mData.getBannerImageUrl()).placeholder(R.drawable.header_placeholder).error(R.drawable.error_placeholder).fit().centerInside().into(mBannerImageView);
        }

        if (!Utils.isEmpty(mData.getBannerTitle())) {
            mBannerTitle.setText(mData.getBannerTitle());
        }

        // The description view is looked up only here and made visible only when there is text, so
        // an empty description leaves the layout's default.
        if (!Utils.isEmpty(mData.getDescription())) {
            TextView description = (TextView) mView.findViewById(R.id.description);
            description.setVisibility(View.VISIBLE);
            description.setText(mData.getDescription());
        }

        populateSrcDestination();
        populatePricingBox();
        populateTrustList();
    }

    public void populatePricingBox() {
        BannerSectionData.PriceBox priceBox = mData.getPriceBox();
        // The whole box is hidden when there is no price box or when both price and slogan are
        // empty; with one of them present, only the other's text view is hidden.
        if ((priceBox == null) || (Utils.isEmpty(priceBox.getPrice())
                && Utils.isEmpty(priceBox.getSlogan()))) {
            mPricingBox.setVisibility(View.GONE);
        } else {
            TextView priceText = (TextView) mView.findViewById(R.id.pricing_text);
            TextView price = (TextView) mView.findViewById(R.id.pricing_value);

            // Pricing text
            if (!Utils.isEmpty(priceBox.getSlogan())) {
                priceText.setText(mData.getPriceBox().getSlogan());
            } else {
                priceText.setVisibility(View.GONE);
            }

            // Price and currency
            if (!Utils.isEmpty(priceBox.getPrice())) {
                // The price string is parsed as HTML, so markup in it renders as formatting rather
                // than as literal tags.
                price.setText(Html.fromHtml(mData.getPriceBox().getPrice()));
            } else {
                price.setVisibility(View.GONE);
            }
        }

    }

    public void populateSrcDestination() {
        // Check if source and destination badges are present
        if (Utils.isEmpty(mData.getSource()) && Utils.isEmpty(mData.getDestination())) {
            mSrcDestinationView.setVisibility(View.GONE);
        } else {
            TextView source = (TextView) mView.findViewById(R.id.src);

            // Source
            if (!Utils.isEmpty(mData.getSource())) {
                source.setText(mData.getSource());
            } else {
                source.setVisibility(View.GONE);
            }

            // Destination
            if (Utils.isEmpty(mData.getDestination())) {
                mDestination.setVisibility(View.GONE);
            } else {
                mDestination.setText(mData.getDestination());
            }
        }
    }

    public void populateTrustList() {
        // A null list adds nothing. Rows are appended in list order, so calling this a second time
        // would add every row again.
        if (mData.getTrustList() != null) {
            for (int i = 0; i < mData.getTrustList().size(); i++) {
                BannerSectionData.TrustList trustList = mData.getTrustList().get(i);
                // Inflated with no parent, so layout attributes on the row's root element are not
                // applied and addView gives the row the container's default layout params.
                View view = ((LayoutInflater)mView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_trust_list, null);
                TextView icon = (TextView) view.findViewById(R.id.icon_trust_list_item);
                TextView description = (TextView) view.findViewById(R.id.description_trust_list);
                // A new Typeface is read from the bundled font asset for each row and applied to
                // the icon text view.
                icon.setTypeface(Typeface.createFromAsset(mView.getContext().getAssets(), "fonts/fontawesome-webfont.ttf"));
                description.setText(trustList.getDescription());
                mTrustList.addView(view);
            }
        }
    }

}
