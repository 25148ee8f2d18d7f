/*
 * Shows each TrendingCategory as a row with its name, an explore link that opens
 * CampaignCategoryActivity by slug, and a strip of its campaign packages, each opening
 * CampaignDetailActivity. getView binds the row and empties the package container. It then
 * inflates one fresh view per package, fills it and adds it in list order. The row itself is
 * recycled, but its package views are rebuilt on every bind.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrafen.consumer.R;
import com.melrafen.consumer.activities.CampaignCategoryActivity;
import com.melrafen.consumer.activities.CampaignDetailActivity;
import com.melrafen.consumer.models.CampaignPackage;
import com.melrafen.consumer.models.TrendingCategory;
import com.melrafen.consumer.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TrendingCategoriesAdapter extends ArrayAdapter<TrendingCategory> {
	private int mResource;
	private LayoutInflater mInflater;

	public TrendingCategoriesAdapter(Context context, int resource) {
		super(context, resource);
		mResource = resource;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_trending_categories, null);
		}

		LinearLayout container = (LinearLayout) convertView.findViewById(R.id.container_trending_categories);
		TextView category = (TextView) convertView.findViewById(R.id.category);
		TextView exploreButton = (TextView) convertView.findViewById(R.id.explore_button);

		final TrendingCategory trendingCategory = getItem(position);
		List<CampaignPackage> packages = trendingCategory.getPackages();

		category.setText(trendingCategory.getName());

		// The listener is replaced on each bind, so a reused row opens its current category.
		exploreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getContext(), CampaignCategoryActivity.class);
				intent.putExtra("category_slug", trendingCategory.getSlug());
				getContext().startActivity(intent);
			}
		});

		// A recycled row still holds the previous category's package views
		container.removeAllViews();

		// Every package gets a new view, so a row with five packages inflates five views each time
		// it is bound.
		for(int i = 0; i < packages.size(); i ++) {
			final CampaignPackage campaignPackage = packages.get(i);
			View packageView = mInflater.inflate(R.layout.grid_item_leaf_pages, null);
			// The width of 175 dp is converted to pixels for the device density, and the height
			// wraps the content.
			packageView.setLayoutParams(new RelativeLayout.LayoutParams(Utils.dpToPx(getContext(), 175), ViewGroup.LayoutParams.WRAP_CONTENT));

			ImageView image = (ImageView) packageView.findViewById(R.id.image_leaf_page);
			TextView title = (TextView) packageView.findViewById(R.id.title_leaf_page);
			TextView cta = (TextView) packageView.findViewById(R.id.cta_leaf_page);

			Picasso.with(getContext())
					.load(campaignPackage.getImage())
					.placeholder(R.drawable.header_placeholder)
					.error(R.drawable.error_placeholder)
					.fit()
					.centerCrop()
					.into(image);

			// The view is freshly inflated, so an empty title or call to action leaves the
			// layout's own text rather than stale data.
			if(!Utils.isEmpty(campaignPackage.getTitle())) {
				title.setText(campaignPackage.getTitle());
			}

			if(!Utils.isEmpty(campaignPackage.getCallToAction())) {
				// The call to action is parsed as HTML so its markup renders as styled text.
				cta.setText(Html.fromHtml(campaignPackage.getCallToAction()));
			}

			packageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), CampaignDetailActivity.class);
					// The package URL is passed under "service_uri".
					intent.putExtra("service_uri", campaignPackage.getUrl());
					getContext().startActivity(intent);
				}
			});

			container.addView(packageView);
		}

		return convertView;
	}
}
