/*
 * Binds campaign packages to list rows with an image, a title and a call-to-action line, and opens
 * CampaignDetailActivity with the package URL under "service_uri" when a row is tapped. Rows can
 * arrive recycled, so getView rewrites every field and the click listener on each call.
 */
package com.melrafen.consumer.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrafen.consumer.R;
import com.melrafen.consumer.activities.CampaignDetailActivity;
import com.melrafen.consumer.models.CampaignPackage;
import com.melrafen.consumer.utils.Utils;
import com.squareup.picasso.Picasso;

public class CampaignPackageAdapter extends ArrayAdapter<CampaignPackage> {

    private int mResource;
    private LayoutInflater mInflater;

    public CampaignPackageAdapter(Context context, int resource) {
        super(context, resource);
        this.mResource = resource;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(mResource, null);
        }

        final CampaignPackage item = getItem(position);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_leaf_page);
        TextView title = (TextView) convertView.findViewById(R.id.title_leaf_page);
        TextView cta = (TextView) convertView.findViewById(R.id.cta_leaf_page);

        // Picasso shows the header placeholder while loading and the error drawable if the load
        // fails; fit and centerCrop scale the image to fill the ImageView's measured size,
        // cropping whatever overflows.
        Picasso.with(getContext())
                .load(item.getImage())
                .placeholder(R.drawable.header_placeholder)
                .error(R.drawable.error_placeholder)
                .fit()
                .centerCrop()
                .into(imageView);

        if(!Utils.isEmpty(item.getTitle())) {
            title.setText(item.getTitle());
        } else {
            title.setText("");
        }

        // The call-to-action may hold HTML markup, so it goes through Html.fromHtml instead of
        // being set as plain text; a null or empty value clears the view so a recycled row shows
        // nothing stale.
        if(!Utils.isEmpty(item.getCallToAction())) {
            cta.setText(Html.fromHtml(item.getCallToAction()));
        } else {
            cta.setText("");
        }

        // The listener captures this position's package, so the URL sent is always the one for the
        // row as currently bound.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CampaignDetailActivity.class);
                intent.putExtra("service_uri", item.getUrl());
                getContext().startActivity(intent);
            }
        });
        return convertView;
    }
}
