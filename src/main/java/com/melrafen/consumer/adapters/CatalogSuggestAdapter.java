/*
 * Fills a search-suggestion list where each row is one of four kinds, chosen by the suggestion's
 * type string, and routes a tap to the screen for that kind. Each inflated row holds two
 * alternative layouts, a two-field keyword-and-category row and a single text row; getView shows
 * one, hides the other, fills its text and attaches a click listener that builds the matching
 * Intent. Keyword taps go to CatalogSearchResultsActivity, category taps to
 * CampaignCategoryActivity and package taps to CampaignDetailActivity.
 */
package com.melrafen.consumer.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrafen.consumer.R;
import com.melrafen.consumer.activities.CampaignCategoryActivity;
import com.melrafen.consumer.activities.CampaignDetailActivity;
import com.melrafen.consumer.activities.CatalogSearchResultsActivity;
import com.melrafen.consumer.models.CatalogSuggest;

public class CatalogSuggestAdapter extends ArrayAdapter<CatalogSuggest> {

    private int mResource;
    private LayoutInflater mInflater;

    public CatalogSuggestAdapter(Context context, int resource){
        super(context, resource);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        final CatalogSuggest suggestion = getItem(position);

        if(convertView == null){
            convertView = mInflater.inflate(mResource, null);
        }

        LinearLayout keywordCategoryRow =  (LinearLayout) convertView.findViewById(R.id.keyword_category);
        TextView categoryOrPackageRow = (TextView) convertView.findViewById(R.id.category_or_package);

        // Every case sets the visibility of both rows because a recycled view may still show the
        // layout of another type. Any other type falls to default, which changes nothing, so the
        // row keeps whatever the recycled view last showed.
        switch(suggestion.getType()){
            case "KEYWORD_CATEGORY":
                keywordCategoryRow.setVisibility(View.VISIBLE);
                categoryOrPackageRow.setVisibility(View.GONE);
                TextView keyword = (TextView) keywordCategoryRow.findViewById(R.id.term);
                TextView category = (TextView) keywordCategoryRow.findViewById(R.id.category);

                // The keyword text is the suggestion's value and the category text its label; on
                // tap, the category field rather than the label is sent as the slug.
                keyword.setText(suggestion.getValue());
                category.setText(suggestion.getLabel());

                keywordCategoryRow.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), CatalogSearchResultsActivity.class);
                        intent.putExtra("category_slug", suggestion.getCategory());
                        intent.putExtra("TERM", suggestion.getValue());
                        getContext().startActivity(intent);
                    }
                });
                break;
            case "CATEGORY":
                categoryOrPackageRow.setVisibility(View.VISIBLE);
                keywordCategoryRow.setVisibility(View.GONE);
                categoryOrPackageRow.setText(suggestion.getLabel());

                categoryOrPackageRow.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // The URL is split on "/" and the last piece kept, so "a/b/plumbing"
                        // yields "plumbing"; String.split drops trailing empty strings, so
                        // "a/b/plumbing/" yields the same slug.
                        Intent intent = new Intent(getContext(), CampaignCategoryActivity.class);
                        // the slug is the last path segment of the category URL
                        String slug = suggestion.getUrl().split("/")[suggestion.getUrl().split("/").length - 1];
                        intent.putExtra("category_slug", slug);
                        getContext().startActivity(intent);
                    }
                });

                break;
            case "PACKAGE":
                categoryOrPackageRow.setVisibility(View.VISIBLE);
                keywordCategoryRow.setVisibility(View.GONE);
                // Package and keyword rows show the suggestion's value, while a category row shows
                // its label.
                categoryOrPackageRow.setText(suggestion.getValue());

                categoryOrPackageRow.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), CampaignDetailActivity.class);
                        intent.putExtra("service_uri", suggestion.getUrl());
                        getContext().startActivity(intent);
                    }
                });
                break;
            case "KEYWORD":
                categoryOrPackageRow.setVisibility(View.VISIBLE);
                keywordCategoryRow.setVisibility(View.GONE);
                categoryOrPackageRow.setText(suggestion.getValue());

                categoryOrPackageRow.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // A plain keyword opens search results with only "TERM" and no category
                        // slug.
                        Intent intent = new Intent(getContext(), CatalogSearchResultsActivity.class);
                        intent.putExtra("TERM", suggestion.getValue());
                        getContext().startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }

        return convertView;
    	}
    }
