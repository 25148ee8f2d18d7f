/*
 * Lists cities for an already chosen category, each with a 120 by 120 icon and a name. A tap on an
 * active city starts RequestCreateActivity with the category slug from the constructor and the
 * City object itself; any other status shows a "Coming Soon" toast.
 */
package com.melrafen.consumer.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrafen.consumer.R;
import com.melrafen.consumer.activities.RequestCreateActivity;
import com.melrafen.consumer.models.City;
import com.squareup.picasso.Picasso;

public class CityAdapter extends ArrayAdapter<City> {

    private int mResource;
    private LayoutInflater mInflater;
    private String mCategorySlug;

    public CityAdapter(Context context, int resource, String categorySlug) {
        super(context, resource);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResource = resource;
        mCategorySlug = categorySlug;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(mResource, null);
        }

        TextView cityName = (TextView) convertView.findViewById(R.id.var_city_name);
        ImageView cityImage = (ImageView) convertView.findViewById(R.id.var_city_image);
        RelativeLayout cityCard = (RelativeLayout) convertView.findViewById(R.id.city_card);

        City city = getItem(position);
        // resize fixes the decoded icon at 120 by 120 pixels whatever the view's size.
        Picasso.with(getContext())
                .load(city.getIcon())
                .resize(120, 120)
                .placeholder(R.drawable.placeholder_clock)
                .into(cityImage);
        cityName.setText(city.getName());
        cityCard.setOnClickListener(viewDetailListener);
        // The whole City is stored as the tag so the shared listener can check its status and pass
        // it on.
        convertView.setTag(city);
        return convertView;
    }

    private View.OnClickListener viewDetailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	City city = (City) v.getTag();
            // The status must equal "active" exactly, case included; passing city to putExtra
            // requires City to be Serializable or Parcelable.
            if(city.getStatus().equals("active")) {
                Intent intent = new Intent(getContext(), RequestCreateActivity.class);
                intent.putExtra("category_slug", mCategorySlug);
                intent.putExtra("city", city);
                getContext().startActivity(intent);
            } else {
                Toast.makeText(getContext(), "Coming Soon", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
