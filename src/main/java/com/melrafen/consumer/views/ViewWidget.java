/*
 * Holds the schema key names used for page sections. It is also the base class for widgets that
 * build their view in init and fill it in populate, with getView handing back the stored mView.
 */
package com.melrafen.consumer.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewWidget {

    public static final String SCHEMA_KEY_SECTIONS = "sections";
    public static final String SCHEMA_KEY_SECTION_TITLE = "title";
    public static final String SCHEMA_KEY_TYPE = "type";
    public static final String SCHEMA_KEY_DATA = "data";
    /**
     * Shares the value "title" with SCHEMA_KEY_SECTION_TITLE, so both constants name the same key.
     */
    public static final String SCHEMA_KEY_PAGE_TITLE = "title";
    public static final String SCHEMA_KEY_LIST = "list";
    public static final String SCHEMA_KEY_CATEGORY = "category";
    public static final String SCHEMA_KEY_SHOW_COUNT = "showCount";
    public static final String SCHEMA_KEY_CALL_TO_ACTION = "callToAction";

    public abstract void init(Activity activity, ViewGroup parent);
    public abstract void populate();
    protected ViewGroup mView;

    /**
     * Returns null until a subclass assigns mView.
     */
    public View getView(){
        return mView;
    }
}
