/*
 * Pairs a section Type with its BaseSectionData and turns them into Android views. getView builds
 * a vertical container, asks getWidget for the widget that matches the type, then adds a title
 * view above the widget when there is a title. showCount is only stored and exposed here; this
 * Section is handed to each SectionListView it creates.
 */
package com.melrafen.consumer.models;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrafen.consumer.R;
import com.melrafen.consumer.enums.Type;
import com.melrafen.consumer.utils.Utils;
import com.melrafen.consumer.views.BannerView;
import com.melrafen.consumer.views.HeaderImageView;
import com.melrafen.consumer.views.SectionHeaderOne;
import com.melrafen.consumer.views.SectionListView;
import com.melrafen.consumer.views.ViewWidget;

public class Section {
    private BaseSectionData data;
    private Type type;
    private int showCount;


    public Section(Type type, BaseSectionData data) {
        this.type = type;
        this.data = data;
    }

    public Type getType() {
        return type;
    }

    /**
     * Delegates to data, so data must not be null here.
     */
    public String getTitle() {
        return this.data.getTitle();
    }

    public BaseSectionData getData() {
        return data;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    /**
     * Inflated with attachToRoot false so the caller decides where it goes; data must be non-null.
     */
    public View getTitleView(final Activity activity, final ViewGroup parent) {
        View titleView = activity.getLayoutInflater().inflate(R.layout.layout_section_title, parent, false);
        TextView title = (TextView) titleView.findViewById(R.id.section_title);
        title.setText(data.getTitle());
        return titleView;
    }

    public View getView(final Activity activity) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margin in whole pixels; halving uses integer division, so 25 px gives 12 px top and
        // bottom.
        int sideMargin = Utils.dpToPx(activity.getBaseContext(), 10);
        LinearLayout sectionLayout = new LinearLayout(activity);
        sectionLayout.setOrientation(LinearLayout.VERTICAL);

        // The two SECTION_HEADER types get no margins or background; every other type gets side
        // margins, half as much vertically, and bg_sections.
        if (!type.equals(Type.SECTION_HEADER_1)
                && !type.equals(Type.SECTION_HEADER_2)) {
            layoutParams.setMargins(sideMargin, sideMargin / 2, sideMargin, sideMargin / 2);
            sectionLayout.setBackgroundResource(R.drawable.bg_sections);
        }
        sectionLayout.setLayoutParams(layoutParams);
        // The widget is built before the title check, but the add order below puts the title
        // first.
        ViewWidget viewWidget = getWidget(activity, sectionLayout);

        // Skipped when data is null or Utils.isEmpty reports the title empty.
        if (data != null && !Utils.isEmpty(data.getTitle())) {
            sectionLayout.addView(getTitleView(activity, sectionLayout));
        }
        // Types without a widget yield a section holding only the title, or an empty container.
        if (viewWidget != null) {
            sectionLayout.addView(viewWidget.getView());
        }
        return sectionLayout;
    }

    /**
     * Maps each type to its widget: SECTION_HEADER_1 to SectionHeaderOne, SECTION_HEADER_2 and
     * SECTION_HEADER to BannerView, SECTION_TEXTVIEW_1 and SECTION_IMG_TITLE_DESCR to
     * HeaderImageView, and the list and card types to SectionListView, which also receives this
     * Section; any other type gives null. A null type throws before any case is reached.
     */
    private ViewWidget getWidget(final Activity activity, final ViewGroup parent) {
        ViewWidget viewWidget;
        switch (type) {
            case SECTION_HEADER_1:
                viewWidget = new SectionHeaderOne(activity, data, parent);
                break;
            case SECTION_HEADER_2:
                viewWidget = new BannerView(activity, data, parent);
                break;
            case SECTION_TEXTVIEW_1:
                viewWidget = new HeaderImageView(activity, data, parent);
                break;
            case SECTION_LISTVIEW_1:
            case SECTION_LISTVIEW_2:
            case SECTION_LISTVIEW_3:
            case SECTION_LISTVIEW_4:
                viewWidget = new SectionListView(activity, data, this, parent);
                break;
            case SECTION_LIST_THREE_CARDS_2:
            case SECTION_LIST_THREE_CARDS_3:
                viewWidget = new SectionListView(activity, data, this, parent);
                break;
            case SECTION_HEADER:
                viewWidget = new BannerView(activity, data, parent);
                break;
            case SECTION_LIST_THREE_CARDS_1:
            case SECTION_LIST_BULLET_TEXT:
                viewWidget = new SectionListView(activity, data, this, parent);
                break;
            case SECTION_IMG_TITLE_DESCR:
                viewWidget = new HeaderImageView(activity, data, parent);
                break;
            case SECTION_LIST_IMG_TITLE_DESCR:
                viewWidget = new SectionListView(activity, data, this, parent);
                break;
            case SECTION_LIST_COLLAPSIBLE_TITLE_DESCR:
                viewWidget = new SectionListView(activity, data, this, parent);
                break;
            case SECTION_LIST_FOUR_CARDS:
            case SECTION_CARDS_FOUR_IMG_TITLE_DESCR:
                viewWidget = new SectionListView(activity, data, this, parent);
                break;
            case SECTION_CARDS_THREE_IMG_TITLE_DESCR:
                viewWidget = new SectionListView(activity, data, this, parent);
                break;
            default:
                viewWidget = null;
        }
        return viewWidget;
    }
}
