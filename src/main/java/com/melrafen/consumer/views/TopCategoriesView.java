/*
 * Builds a top-categories section: inflates its layout, fills the title and explore link from
 * TopCategoriesData, and lays one adapter-made cell per category into a GridLayout. The
 * constructor only stores the activity and data. All view work happens in getView, which inflates
 * afresh and creates a new adapter on each call. Tapping the explore title opens
 * CampaignCategoryListActivity.
 */
package com.melrafen.consumer.views;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.activities.CampaignCategoryListActivity;
import com.melrafen.consumer.adapters.TopCategoriesAdapter;
import com.melrafen.consumer.models.TopCategoriesData;

public class TopCategoriesView{

    private ViewGroup mView;
    private TopCategoriesData mData;
    private Activity mActivity;
    private TopCategoriesAdapter mAdapter;

    public TopCategoriesView(Activity activity, TopCategoriesData data) {
        mData = data;
        mActivity = activity;
    }

    /**
     * Each call returns a new section holding only this call's cells, because both the layout and
     * the adapter are rebuilt here.
     */
    public View getView(ViewGroup parent){
        initView(parent);
        mAdapter = new TopCategoriesAdapter(mActivity, R.layout.grid_item_campaign_categories);

        TextView title = (TextView) mView.findViewById(R.id.title);
        TextView exploreTitle = (TextView) mView.findViewById(R.id.explore_title);
        GridLayout topCategoriesList = (GridLayout) mView.findViewById(R.id.top_categories_list);

        if(mData.getTitle() != null)
            title.setText(mData.getTitle());

        // With no explore title, the link keeps its layout text and gets no click listener.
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

        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Cells are built with no recycled view and no parent, so every category gets a fresh
            // view.
            View view = mAdapter.getView(i, null, null);
            // Each cell takes half of the grid width plus a fixed extra
            int width = (Qyk.getGridWidth() + 27);
            view.setLayoutParams(new RelativeLayout.LayoutParams(width/2, ViewGroup.LayoutParams
                    .WRAP_CONTENT));
            topCategoriesList.addView(view);
        }

        return mView;
    }

    private void initView(ViewGroup parent) {
        mView = (ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.section_top_categories,
                parent, false);
    }

}
