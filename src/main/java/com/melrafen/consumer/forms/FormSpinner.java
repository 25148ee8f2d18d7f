/*
 * Builds a drop-down for one form field from a JSON schema entry. Each option's display caption is
 * shown in the list and mapped back to its id. The constructor fills both the adapter and the
 * caption-to-id map from the options array. getValue reads the selected caption through that map,
 * and setValue walks the options array again to turn an id into an adapter position.
 */
package com.melrafen.consumer.forms;

import android.app.Activity;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormSpinner extends FormWidget {
    private static final String TAG = FormSpinner.class.getSimpleName();

    /**
     * Option count taken once at construction; setValue iterates over this many options.
     */
    private final int mLength;
    protected Spinner mSpinner;
    protected JSONArray mOptions;
    /**
     * Keyed by caption, so when two options share a caption only the later option's id can be
     * reached.
     */
    protected Map<String, String> mPropMap;
    protected ArrayAdapter<String> mAdapter;

    public FormSpinner(Activity activity, JSONObject json) {
        super(activity, json);

        try {
            mOptions = json.getJSONArray(SCHEMA_KEY_OPTIONS);
            mLength = mOptions.length();
        } catch (JSONException e) {
            throw new IllegalArgumentException("Mandatory key not found", e);
        }

        mSpinner = new Spinner(activity);
        mSpinner.setLayoutParams(DEFAULT_LAYOUT_PARAMS);
        mPropMap = new HashMap<>();
        mAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mAdapter);
        mSpinner.setSelection(0);

        JSONObject option;
        try {
            // The try wraps the whole loop, so an option missing its id or display stops loading
            // every option after it, while the earlier ones stay.
            for (int j = 0; j < mOptions.length(); j++) {
                option = mOptions.getJSONObject(j);
                String id = option.getString(SCHEMA_OPTION_ID);
                String display = option.getString(SCHEMA_OPTION_DISPLAY);
                mAdapter.add(display);
                mPropMap.put(display, id);
            }
        } catch (JSONException e) {
            Log.i(TAG, e.getMessage(), e);
        }
        mLinearLayout.addView(mSpinner);
    }

    @Override
    public String getValue() {
        // The selected caption is mapped back to its id; with no options nothing is selected.
        return mAdapter.isEmpty() ? null : mPropMap.get(mAdapter.getItem(mSpinner.getSelectedItemPosition()));
    }

    @Override
    public void setValue(String value) {
        try {
            // Every matching id moves the selection, so with duplicate ids the last one wins. A
            // value that matches no id, or null, leaves the selection unchanged.
            for (int j = 0; j < mLength; j++) {
                JSONObject opt = mOptions.getJSONObject(j);
                String id = opt.getString(SCHEMA_OPTION_ID);
                String caption = opt.getString(SCHEMA_OPTION_DISPLAY);
                if (id.equals(value)) {
                    mSpinner.setSelection(mAdapter.getPosition(caption));
                }
            }
        } catch (JSONException e) {
            Log.i(TAG, e.getMessage(), e);
        }
    }
}
