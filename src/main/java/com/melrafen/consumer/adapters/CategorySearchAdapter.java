/*
 * Shows category search results as a grid of square cells with an icon and a name; tapping one
 * starts ChooseCityActivity with that category's slug. The slug travels as a view tag, which lets
 * a single listener instance, created with the adapter, handle every cell.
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
import com.melrafen.consumer.activities.ChooseCityActivity;
import com.melrafen.consumer.models.CategorySearch;
import com.melrafen.consumer.utils.Utils;
import com.squareup.picasso.Picasso;

public class CategorySearchAdapter extends ArrayAdapter<CategorySearch> {

    private int mResource;
    private LayoutInflater mInflater;

    public CategorySearchAdapter(Context context, int resource) {
        super(context, resource);
        this.mResource = resource;
        // The inflater comes from getContext(), the context ArrayAdapter keeps from the
        // constructor argument.
        this.mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(mResource, null);
            // Side length is Qyk.getGridWidth()/3 with integer division, so 720 gives 240; only
            // freshly inflated views get these params, and recycled views keep the ones they
            // already have.
            convertView.setLayoutParams(new AbsListView.LayoutParams(Qyk.getGridWidth()/3, Qyk.getGridWidth()/3));
        }

        CategorySearch categorySearch = getItem(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.var_category_icon);
        TextView categoryName = (TextView) convertView.findViewById(R.id.var_category_name);
        RelativeLayout categoryItem = (RelativeLayout) convertView.findViewById(R.id.category_item);

        setGridBounds(categoryName, imageView);

        // centerInside scales the icon to fit wholly within the ImageView without cropping.
        Picasso.with(getContext())
        .load(categorySearch.getIcon())
        .placeholder(R.drawable.default_time)
        .fit()
        .centerInside()
        .into(imageView);

        categoryName.setText(categorySearch.getName());
        categoryItem.setOnClickListener(selectCategoryListener);
        // The listener reads the slug back from the clicked view's tag.
        convertView.setTag(categorySearch.getSlug());
        return convertView;
    }

    private View.OnClickListener selectCategoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), ChooseCityActivity.class);
            intent.putExtra("category_slug", (String) v.getTag());
            getContext().startActivity(intent);
        }
    };

    /**
     * Derives text size and spacing from a single pixel value returned by
     * Utils.getTextSizeAndMargin(context, 3): the text size is converted to dp to match the
     * COMPLEX_UNIT_DIP unit, the name gets it as a bottom margin and the icon gets it on every
     * side.
     */
    private void setGridBounds(TextView textView, ImageView imageView) {
        final int textAndMarginSizePx = Utils.getTextSizeAndMargin(getContext(), 3);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                Utils.pxToDp(getContext(), textAndMarginSizePx));
        ((ViewGroup.MarginLayoutParams) textView.getLayoutParams())
        .setMargins(0, 0, 0, textAndMarginSizePx);
        ((ViewGroup.MarginLayoutParams) imageView.getLayoutParams())
        .setMargins(textAndMarginSizePx, textAndMarginSizePx, textAndMarginSizePx, textAndMarginSizePx);
    }
}
