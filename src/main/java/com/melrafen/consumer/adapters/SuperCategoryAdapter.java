/*
 * Shows SuperCategory items as square cells of a two-column grid, each with a name and an icon
 * loaded by Picasso, and opens SuperCategoryDetailActivity on tap. getView sizes a newly inflated
 * cell and scales the name's text and margins through setGridBounds. It then binds the name and
 * icon and stores slug and name as keyed tags for the shared click listener.
 */
package com.melrafen.consumer.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.activities.SuperCategoryDetailActivity;
import com.melrafen.consumer.models.SuperCategory;
import com.melrafen.consumer.utils.Utils;
import com.squareup.picasso.Picasso;

public class SuperCategoryAdapter extends ArrayAdapter<SuperCategory> {
    private int mResource;
    private LayoutInflater mInflater;

    public SuperCategoryAdapter(Context context, int resource) {
        super(context, resource);
        mResource = resource;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(mResource, null);
            // Inflated without a parent, the root gets no layout params, so the cell is sized here
            // to half of Qyk.getGridWidth() each way; 720 gives 360 by 360. Integer division drops
            // an odd pixel. Only new cells are sized; recycled ones keep these params.
            convertView.setLayoutParams(new AbsListView.LayoutParams(Qyk.getGridWidth() / 2, Qyk.getGridWidth() / 2));
        }

        SuperCategory superCategory = getItem(position);
        TextView categoryName = (TextView) convertView.findViewById(R.id.var_category_name);
        ImageView categoryIcon = (ImageView) convertView.findViewById(R.id.var_category_icon);
        RelativeLayout categoryItem = (RelativeLayout) convertView.findViewById(R.id.category_item);

        setGridBounds(categoryName, categoryIcon);

        categoryName.setText(superCategory.getName());
        // default_time shows until the icon loads. fit with centerInside scales the icon to the
        // view without cropping.
        Picasso.with(getContext())
                .load(superCategory.getIcon())
                .placeholder(R.drawable.default_time)
                .fit()
                .centerInside()
                .into(categoryIcon);

        categoryItem.setOnClickListener(exploreSuperCategory);
        // Keyed tags let one view hold both slug and name under distinct ids.
        convertView.setTag(R.id.category_slug, superCategory.getSlug());
        convertView.setTag(R.id.category_name, superCategory.getName());

        return convertView;
    }

    /**
     * Reads slug and name from the clicked view's keyed tags and passes them as
     * "super_category_slug" and "super_category_name".
     */
    private View.OnClickListener exploreSuperCategory = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(), SuperCategoryDetailActivity.class);

            intent.putExtra("super_category_slug", (String) view.getTag(R.id.category_slug));
            intent.putExtra("super_category_name", (String) view.getTag(R.id.category_name));

            getContext().startActivity(intent);
        }
    };

    private void setGridBounds(TextView categoryName, ImageView categoryIcon) {
        final int columns = 2;

        // One pixel value from Utils serves as both text size and margin. Converting it to dp and
        // setting the size in dip units keeps the drawn text at that pixel size. The casts require
        // both views to have MarginLayoutParams. The icon's bottom margin is three quarters of the
        // others; 40 gives 30.
        int textAndMarginSizePx = Utils.getTextSizeAndMargin(getContext(), columns);
        float textSizeDp = Utils.pxToDp(getContext(), textAndMarginSizePx);
        int margin = textAndMarginSizePx;

        categoryName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
        ((ViewGroup.MarginLayoutParams) categoryName.getLayoutParams()).setMargins(0, 0, 0, margin);
        ((ViewGroup.MarginLayoutParams) categoryIcon.getLayoutParams()).setMargins(margin, margin, margin, margin - margin / 4);
    }
}
