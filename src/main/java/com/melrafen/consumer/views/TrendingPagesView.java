/*
 * Builds a trending-pages section by inflating its layout, setting the title when present, and
 * appending one adapter-made row per package from TrendingPagesData into a LinearLayout. Unlike
 * the category sections, it has no explore link. The adapter is made once in the constructor and
 * refilled on each getView call.
 */
package com.melrafen.consumer.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrafen.consumer.R;
import com.melrafen.consumer.adapters.TrendingPagesAdapter;
import com.melrafen.consumer.models.TrendingPagesData;

public class TrendingPagesView {

    private ViewGroup mView;
    private TrendingPagesData mData;
    private Activity mActivity;
    private TrendingPagesAdapter mAdapter;

    public TrendingPagesView(Activity activity, TrendingPagesData data) {
        this.mData = data;
        this.mActivity = activity;
        this.mAdapter = new TrendingPagesAdapter(activity, R.layout.list_item_trending_pages);
    }

    public View getView(ViewGroup parent){
        initView(parent);

        TextView title = (TextView) mView.findViewById(R.id.title);
        LinearLayout trendingPagesList = (LinearLayout) mView.findViewById(R.id.trending_pages_list);

        if(mData.getTitle() != null)
            title.setText(mData.getTitle());

        // Clearing first keeps packages from an earlier getView call out of the adapter, so the
        // new list holds only the current packages.
        mAdapter.clear();
        mAdapter.addAll(mData.getPackages());

        for (int i = 0; i < mAdapter.getCount(); i++)
            trendingPagesList.addView(mAdapter.getView(i, null, null));

        return mView;
    }

    private void initView(ViewGroup parent) {
        mView = (ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.section_trending_pages, parent, false);
    }
}
