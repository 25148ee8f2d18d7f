/*
 * Shows TopCategoriesData.Category items as grid cells with a Picasso-loaded image and a name, and
 * opens CampaignCategoryActivity with the category's slug when a cell is tapped. Every bind sets
 * the image, name and click listener afresh, so a recycled cell carries nothing from earlier
 * items.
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
import com.melrafen.consumer.models.TopCategoriesData;
import com.melrafen.consumer.utils.Utils;
import com.squareup.picasso.Picasso;

public class TopCategoriesAdapter extends ArrayAdapter<TopCategoriesData.Category> {
	private int mResource;
	private LayoutInflater mInflater;

	public TopCategoriesAdapter(Context context, int resource) {
		super(context, resource);
		mResource = resource;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_item_campaign_categories, null);
		}

		final TopCategoriesData.Category category = getItem(position);
		ImageView imageCategory = (ImageView) convertView.findViewById(R.id.image_category);
		TextView nameCategory = (TextView) convertView.findViewById(R.id.name_category);

		// header_placeholder shows while loading and error_placeholder on failure. centerCrop
		// fills the cell and crops any overflow.
		Picasso.with(getContext())
				.load(category.getImage())
				.placeholder(R.drawable.header_placeholder)
				.error(R.drawable.error_placeholder)
				.fit()
				.centerCrop()
				.into(imageCategory);

		// The name is cleared rather than left alone, so a reused cell drops the previous name.
		if(!Utils.isEmpty(category.getName())) {
			nameCategory.setText(category.getName());
		} else {
			nameCategory.setText("");
		}

		// A new listener on each bind captures this item's category and replaces the one a
		// recycled cell had.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getContext(), CampaignCategoryActivity.class);
				intent.putExtra("category_slug", category.getSlug());
				getContext().startActivity(intent);
			}
		});

		return convertView;
	}
}
