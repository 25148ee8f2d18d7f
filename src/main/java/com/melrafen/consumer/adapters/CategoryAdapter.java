/*
 * Lays out categories as square grid cells with an icon and a name, and opens ChooseCityActivity
 * for the tapped category. Each cell's slug is stored as a view tag so that one shared click
 * listener serves every cell. Cell size, text size and margins are derived from Qyk.getGridWidth()
 * and Utils.getTextSizeAndMargin.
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
import com.melrafen.consumer.models.Category;
import com.melrafen.consumer.utils.Utils;
import com.squareup.picasso.Picasso;

public class CategoryAdapter extends ArrayAdapter<Category> {

    private int mResource;
    private LayoutInflater mInflater;

    public CategoryAdapter(Context context, int resource) {
        super(context, resource);
        mResource = resource;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(mResource, null);
            // Cells are a third of Qyk.getGridWidth() on each side, set only when a view is first
            // inflated; integer division drops the remainder, so a width of 1000 gives 333 by 333.
            convertView.setLayoutParams(new AbsListView.LayoutParams(Qyk.getGridWidth()/3, Qyk.getGridWidth()/3));
        }

        Category category = getItem(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.var_category_icon);
        TextView title = (TextView) convertView.findViewById(R.id.var_category_name);
        RelativeLayout categoryItem = (RelativeLayout) convertView.findViewById(R.id.category_item);

        setGridBounds(title, imageView);

        Picasso.with(getContext())
                .load(category.getIcon())
                .placeholder(R.drawable.default_time)
                .fit()
                .centerInside()
                .into(imageView);

        title.setText(category.getName());
        categoryItem.setOnClickListener(selectCategoryListener);
        // The shared listener holds no item reference, so this tag is where it gets the slug from.
        convertView.setTag(category.getSlug());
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
     * Uses one pixel value from Utils.getTextSizeAndMargin(context, 3) three ways: as the text
     * size, converted to dp because setTextSize is given COMPLEX_UNIT_DIP, as the title's bottom
     * margin, and as the icon's margin on all four sides. The casts require both views' layout
     * params to be MarginLayoutParams.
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
