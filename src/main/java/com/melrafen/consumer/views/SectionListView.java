/*
 * Renders a list section as a vertical LinearLayout with one inflated row per item, choosing the
 * row layout from the section type. The constructor runs the steps in a fixed order. init inflates
 * the rows into mList; populate fills each row and appends it to the container. showHide makes the
 * first showCount rows visible and adds a view-all control when rows remain, and collapsible types
 * are then folded. mList holds the rows by item index, so populate and showHide address a row by
 * the same position as its data item.
 */
package com.melrafen.consumer.views;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrafen.consumer.R;
import com.melrafen.consumer.enums.Type;
import com.melrafen.consumer.models.BaseSectionData;
import com.melrafen.consumer.models.ListItemData;
import com.melrafen.consumer.models.ListSectionData;
import com.melrafen.consumer.models.Section;
import com.melrafen.consumer.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SectionListView extends ViewWidget {
    private ListSectionData mData;
    private Type mListType;
    private ArrayList<View> mList;
    private Activity mActivity;

    /**
     * Order matters: populate reads the rows init created, and the view-all control must be
     * appended after the rows. Folding comes last so it overrides the descriptions populate made
     * visible.
     */
    public SectionListView(Activity activity, BaseSectionData data, Section section, ViewGroup parent) {
        mData = (ListSectionData) data;
        mListType = section.getType();
        mList = new ArrayList<>();
        mActivity = activity;
        init(activity, parent);
        populate();
        showHide(activity, section.getShowCount());
        // Type.valueOf with these names yields the same constants as Type.SECTION_LISTVIEW_3 and
        // Type.SECTION_LIST_COLLAPSIBLE_TITLE_DESCR, so only collapsible lists start folded.
        if (mListType == Type.valueOf("SECTION_LISTVIEW_3") || mListType == Type.valueOf("SECTION_LIST_COLLAPSIBLE_TITLE_DESCR"))
            foldAllItems();

    }

    @Override
    public void init(Activity activity, ViewGroup parent) {
        final int listSize = mData.getSectionList().size();
        mView = new LinearLayout(activity);
        // Copies the parent's layout params, so parent must be non-null.
        mView.setLayoutParams(parent.getLayoutParams());
        ((LinearLayout) mView).setOrientation(LinearLayout.VERTICAL);

        // Rows are only inflated here, not attached; populate adds them to mView. Each type group
        // maps to one row layout, and all card types share the three-card layout.
        switch (mListType) {
            case SECTION_LISTVIEW_1:
            case SECTION_LIST_BULLET_TEXT:
                for (int i = 0; i < listSize; i++) {
                    View view = activity.getLayoutInflater().inflate(R.layout.section_list_item_unnumbered, mView, false);
                    mList.add(view);
                }
                break;
            case SECTION_LISTVIEW_2:
            case SECTION_LIST_IMG_TITLE_DESCR:
                for (int i = 0; i < listSize; i++) {
                    View view = activity.getLayoutInflater().inflate(R.layout.section_list_item_icon, mView, false);
                    mList.add(view);
                }
                break;
            case SECTION_LISTVIEW_3:
            case SECTION_LIST_COLLAPSIBLE_TITLE_DESCR:
                for (int i = 0; i < listSize; i++) {
                    View view = activity.getLayoutInflater().inflate(R.layout.section_list_item_collapsible, mView, false);
                    // Only collapsible rows get the click listener that toggles their description.
                    view.setOnClickListener(mCollapsibleListItemListener);
                    mList.add(view);
                }
                break;
            case SECTION_LIST_THREE_CARDS_3:
            case SECTION_LIST_THREE_CARDS_2:
            case SECTION_LIST_THREE_CARDS_1:
            case SECTION_CARDS_FOUR_IMG_TITLE_DESCR:
            case SECTION_LIST_FOUR_CARDS:
            case SECTION_CARDS_THREE_IMG_TITLE_DESCR:
                for (int i = 0; i < listSize; i++) {
                    View view = activity.getLayoutInflater().inflate(R.layout.section_listitem_three_cards, mView, false);
                    mList.add(view);
                }
                break;
        }

    }

    @Override
    public void populate() {
        for (int i = 0; i < mData.getSectionList().size(); i++) {
            ListItemData listItem = mData.getSectionList().get(i);
            View view = mList.get(i);
            final boolean isCardsList = Utils.isOneOf(mListType, Type.SECTION_LIST_THREE_CARDS_1, Type.SECTION_LIST_THREE_CARDS_2, Type.SECTION_LIST_THREE_CARDS_3 , Type.SECTION_CARDS_THREE_IMG_TITLE_DESCR , Type.SECTION_LIST_FOUR_CARDS ,Type.SECTION_CARDS_FOUR_IMG_TITLE_DESCR);

            if (Utils.isNonEmpty(listItem.getImageUrl())) {
                // Cards are resized to 150 dp wide and other rows to 50 dp high, with Picasso
                // keeping the aspect ratio for the dimension passed as 0. Only cards get an error
                // image, and only other rows get a placeholder.
                if(isCardsList) {
                    Picasso.with(mActivity.getBaseContext()).load(listItem.getImageUrl()).error(R.drawable.error_placeholder).resize(Utils.dpToPx(mActivity, 150), 0).into((ImageView) view.findViewById(R.id.list_item_image));
                }else {
                    Picasso.with(mActivity.getBaseContext()).load(listItem.getImageUrl()).placeholder(R.drawable.list_item_placeholder).resize(0, Utils.dpToPx(mActivity, 50)).into((ImageView) view.findViewById(R.id.list_item_image));
                }
            }

            if (Utils.isNonEmpty(listItem.getTitle())) {
                // Title and description views are revealed only when non-empty, and the
                // description is parsed as HTML.
                view.findViewById(R.id.list_item_title).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.list_item_title)).setText(listItem.getTitle());
            }

            if (Utils.isNonEmpty(listItem.getDescription())) {
                view.findViewById(R.id.list_item_description).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.list_item_description)).setText(Html.fromHtml(listItem.getDescription()));
            }
            // Rows are appended in item order, matching their index in mList.
            mView.addView(view);
        }
    }

    /**
     * Example: with 5 items and end 2, rows 0 and 1 are made visible and a view-all control is
     * appended. Tapping it calls this with end 5, which takes the second branch, shows all rows
     * and hides the read_more view if one is found. An end of 0 means no limit: it becomes the
     * list size, so all rows show and no control is added. An end of 7 for 5 items is clamped to
     * 5. Rows past end keep their inflated visibility.
     */
    private void showHide(final Activity activity, int end) {

        int i;
        if (end < mData.getSectionList().size()) {
            end = (end == 0) ? mData.getSectionList().size() : end;
            for (i = 0; i < end; i++) {
                mList.get(i).setVisibility(View.VISIBLE);
            }
            // The control is inflated on every call of this branch but attached only when rows
            // remain hidden.
            View readMoreView = activity.getLayoutInflater().inflate(R.layout.layout_view_all, mView, false);
            readMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHide(activity, mData.getSectionList().size());
                }
            });
            if (end < mData.getSectionList().size()) {
                mView.addView(readMoreView);
            }
        } else if (end >= mData.getSectionList().size()) {
            end = mData.getSectionList().size();
            for (i = 0; i < end; i++) {
                mList.get(i).setVisibility(View.VISIBLE);
            }
            if (mView.findViewById(R.id.read_more) != null) {
                mView.findViewById(R.id.read_more).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles the tapped row between expanded and collapsed, swapping the arrow to match. A
     * description in any other state, such as INVISIBLE, is left alone.
     */
    private View.OnClickListener mCollapsibleListItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View description = v.findViewById(R.id.list_item_description);
            ImageView arrow = ((ImageView) v.findViewById(R.id.show_more));

            if (description.getVisibility() == View.GONE) {
                description.setVisibility(View.VISIBLE);
                arrow.setImageDrawable(v.getResources().getDrawable(R.drawable.ic_arrow_up));
            } else if (description.getVisibility() == View.VISIBLE) {
                description.setVisibility(View.GONE);
                arrow.setImageDrawable(v.getResources().getDrawable(R.drawable.ic_arrow_down));
            }
        }
    };

    /**
     * Collapses every row and points its arrow down, so a collapsible list starts closed even
     * where populate had revealed the description.
     */
    private void foldAllItems() {
        for (int i = 0; i < mList.size(); i++) {
            View view = mList.get(i);
            View description = view.findViewById(R.id.list_item_description);
            ImageView arrow = (ImageView) view.findViewById(R.id.show_more);
            description.setVisibility(View.GONE);
            arrow.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_arrow_down));
        }
    }

}
