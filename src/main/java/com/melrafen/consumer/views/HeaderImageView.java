/*
 * Builds an image-and-description section from HeaderImageData. The constructor inflates the
 * layout and finds its two views in init, then populate fills them. Each view is made visible only
 * when its value is non-empty; otherwise it keeps the layout's own visibility.
 */
package com.melrafen.consumer.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrafen.consumer.R;
import com.melrafen.consumer.models.BaseSectionData;
import com.melrafen.consumer.models.HeaderImageData;
import com.melrafen.consumer.utils.Utils;
import com.squareup.picasso.Picasso;

public class HeaderImageView extends ViewWidget {
    private HeaderImageData mData;

    private ImageView mHeaderImage;
    private TextView mDescription;

    public HeaderImageView(Activity activity, BaseSectionData data, ViewGroup parent) {
        // Throws ClassCastException unless the data is a HeaderImageData. init must run first
        // because populate writes into the views it finds.
        mData = (HeaderImageData) data;
        init(activity, parent);
        populate();
    }

    @Override
    public void init(Activity activity, ViewGroup parent) {
        mView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.section_image_header, parent, false);
        mHeaderImage = (ImageView) mView.findViewById(R.id.header_image);
        mDescription = (TextView) mView.findViewById(R.id.description);
    }

    @Override
    public void populate() {
        if (!Utils.isEmpty(mData.getHeaderImageUrl())){
            mHeaderImage.setVisibility(View.VISIBLE);
            Picasso.with(mView.getContext()).load(mData.getHeaderImageUrl()).placeholder(R.drawable.header_placeholder).error(R.drawable.error_placeholder).fit().centerInside().into(mHeaderImage);
        }

        if (!Utils.isEmpty(mData.getDescription())) {
            mDescription.setVisibility(View.VISIBLE);
            mDescription.setText(mData.getDescription());
        }
    }
}
