/*
 * Builds a trending-categories section: inflates its layout, sets the title, and adds an explore
 * link that opens CampaignCategoryListActivity. It then stacks one adapter-made row per category
 * in a LinearLayout. The adapter is created once in the constructor and reused, while getView
 * inflates a new section on every call.
 */
package com.melrafen.consumer.views;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrafen.consumer.R;
import com.melrafen.consumer.activities.CampaignCategoryListActivity;
import com.melrafen.consumer.adapters.TrendingCategoriesAdapter;
import com.melrafen.consumer.models.TrendingCategoriesData;

public class TrendingCategoriesView {

    private ViewGroup mView;
    private TrendingCategoriesData mData;
    private Activity mActivity;
    private TrendingCategoriesAdapter mAdapter;

    public TrendingCategoriesView(Activity activity, TrendingCategoriesData data) {
        this.mData = data;
        this.mActivity = activity;
        // One adapter serves every getView call. Each call empties it before refilling, so
        // repeated calls do not pile up categories.
        this.mAdapter = new TrendingCategoriesAdapter(activity, R.layout.list_item_trending_categories);
    }

    public View getView(ViewGroup parent){
        initView(parent);

        LinearLayout categoryList = (LinearLayout) mView.findViewById(R.id.list_trending_categories);
        TextView title = (TextView) mView.findViewById(R.id.title);
        TextView exploreTitle = (TextView) mView.findViewById(R.id.explore_title);

        if(mData.getTitle() != null)
            title.setText(mData.getTitle());

        // Without an explore title, the link keeps whatever text the layout gives it and no
        // listener is attached.
        if(mData.getExploreTitle() != null) {
            exploreTitle.setText(mData.getExploreTitle());
            exploreTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, CampaignCategoryListActivity.class);
                    mActivity.startActivity(intent);
                }
            });
        }

        mAdapter.clear();
        mAdapter.addAll(mData.getCategories());

        // Rows are added in adapter order. Each is inflated fresh with no recycled view and no
        // parent.
        for (int i = 0; i < mAdapter.getCount(); i++)
            categoryList.addView(mAdapter.getView(i, null, null));

        return mView;
    }

    private void initView(ViewGroup parent) {
        mView = (ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.section_trending_categories, parent, false);
    }
}
