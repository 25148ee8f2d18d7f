/*
 * Shows CampaignPackage items as rows with a header image, title, category and call to action, and
 * opens CampaignDetailActivity with the package URL under "service_uri" on tap. Each bind rewrites
 * every field and the click listener, so a recycled row keeps nothing from its last item.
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

public class TrendingPagesAdapter extends ArrayAdapter<CampaignPackage> {
    private LayoutInflater mInflater;
    private int mResource;

    public TrendingPagesAdapter(Context context, int resource) {
        super(context, resource);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if( convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_trending_pages, null);
        }

	    final CampaignPackage trendingPage = getItem(position);

	    ImageView headerImage = (ImageView) convertView.findViewById(R.id.header_image);
        TextView title = (TextView) convertView.findViewById(R.id.title_leaf_page);
        TextView category = (TextView) convertView.findViewById(R.id.category_leaf_page);
	    TextView cta = (TextView) convertView.findViewById(R.id.cta_leaf_page);


	    // header_placeholder shows while loading and error_placeholder on failure. centerCrop
	    // fills the header and crops any overflow.
	    Picasso.with(getContext())
			    .load(trendingPage.getImage())
			    .placeholder(R.drawable.header_placeholder)
			    .error(R.drawable.error_placeholder)
			    .fit()
			    .centerCrop()
			    .into(headerImage);

	    // Title, category and call to action are each shown when non-empty and cleared otherwise.
	    if(!Utils.isEmpty(trendingPage.getTitle())) {
		    title.setText(trendingPage.getTitle());
	    } else {
		    title.setText("");
	    }

	    if(!Utils.isEmpty(trendingPage.getCategory())) {
		    category.setText(trendingPage.getCategory());
	    } else {
		    category.setText("");
	    }

	    if(!Utils.isEmpty(trendingPage.getCallToAction())) {
		    // The call to action is parsed as HTML so its markup is rendered.
		    cta.setText(Html.fromHtml(trendingPage.getCallToAction()));
	    } else {
		    cta.setText("");
	    }

	    // A fresh listener captures this row's package and replaces the one from any earlier item.
	    convertView.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
			    Intent intent = new Intent(getContext(), CampaignDetailActivity.class);
			    intent.putExtra("service_uri", trendingPage.getUrl());
			    getContext().startActivity(intent);
		    }
	    });

        return convertView;
    }
}
