/*
 * Binds each campaign category to a list row showing its image and name, and opens
 * CampaignCategoryActivity with the category's slug when the row is tapped. getView reuses a
 * recycled row when one is passed in, otherwise it inflates the layout resource given to the
 * constructor, and then it rebinds every view for the current item.
 */
package com.melrafen.consumer.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrafen.consumer.R;
import com.melrafen.consumer.activities.CampaignCategoryActivity;
import com.melrafen.consumer.models.CampaignCategoryListItem;
import com.melrafen.consumer.utils.Utils;
import com.squareup.picasso.Picasso;

public class CampaignCategoryListAdapter extends ArrayAdapter<CampaignCategoryListItem> {

    private int mResource;
    private LayoutInflater mInflater;

    public CampaignCategoryListAdapter(Context context, int resource) {
        super(context, resource);
        this.mResource = resource;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With a null root the inflated view is not attached to any parent here; the list
            // attaches the returned row itself.
            convertView = mInflater.inflate(mResource, null);
        }

        final CampaignCategoryListItem item = getItem(position);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_category);
        TextView name = (TextView) convertView.findViewById(R.id.name_category);

        Picasso.with(getContext())
                .load(item.getImage())
                .placeholder(R.drawable.header_placeholder)
                .error(R.drawable.error_placeholder)
                .fit()
                .centerCrop()
                .into(imageView);

        // The text is reset to empty instead of being left alone, so a recycled row never keeps
        // the previous item's name.
        if(!Utils.isEmpty(item.getName())) {
            name.setText(item.getName());
        } else {
            name.setText("");
        }

        // A new listener is set on each bind and captures this position's item, replacing any
        // listener left from the row's previous use.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CampaignCategoryActivity.class);
                intent.putExtra("category_slug", item.getSlug());
                getContext().startActivity(intent);
            }
        });
        return convertView;
    }
}
