/*
 * Shows the schema options as radio buttons in one RadioGroup, which allows at most one checked at
 * a time, and stores the choice as that option's id. Option ids and buttons sit in parallel lists
 * filled in option order, and any change of checked button re-runs validate(false).
 */
package com.melrafen.consumer.forms;

import android.app.Activity;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormRadioButtons extends FormWidget {

    private static final String TAG = FormCheckBoxes.class.getSimpleName();
    private final int mLength;
    protected JSONArray mOptions;
    private List<RadioButton> mRadioButtonList;
    private List<String> mKeyList;
    private RadioGroup mRadioGroup;

    public FormRadioButtons(Activity activity, JSONObject jsonObject) {
        super(activity, jsonObject);

        final RadioGroup.OnCheckedChangeListener errorListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                validate(false);
            }
        };

        try {
            mOptions = jsonObject.getJSONArray("options");
        } catch (JSONException e) {
            // A schema without "options" fails construction, and neither DynamicForm.getWidget nor
            // generateForm catches it.
            throw new IllegalArgumentException("Mandatory key not found", e);
        }

        mRadioGroup = new RadioGroup(mActivity);
        mRadioGroup.setLayoutParams(DEFAULT_LAYOUT_PARAMS);

        mLength = mOptions.length();
        mKeyList = new ArrayList<>(mLength);
        mRadioButtonList = new ArrayList<>(mLength);
        for(int j=0; j<mLength; j++) {
            try {
                JSONObject jsonOption = mOptions.getJSONObject(j);
                String key = jsonOption.getString("id");
                String display = jsonOption.getString("display");
                RadioButton rb = new RadioButton(activity);
                rb.setText(display);
                rb.setLayoutParams(DEFAULT_LAYOUT_PARAMS);
                mKeyList.add(key);
                mRadioButtonList.add(rb);
                mRadioGroup.addView(rb);
            } catch (JSONException e) {
                Log.w(TAG, e);
            }
        }
        mRadioGroup.setOnCheckedChangeListener(errorListener);
        mLinearLayout.addView(mRadioGroup);
    }

    @Override
    public String getValue() {
        // Returns the id of the first checked button, or null when none is checked.
        for(int i=0; i<mKeyList.size(); i++) {
            if (mRadioButtonList.get(i).isChecked()) {
                return mKeyList.get(i);
            }
        }
        return null;
    }

    @Override
    public void setValue(String value) {
        // Null leaves the selection untouched; otherwise each button is set by exact id match, so
        // with ids m and f the value "f" checks the second and "x" unchecks both.
        if (value != null) {
            for (int i = 0; i < mKeyList.size(); i++) {
                boolean check = mKeyList.get(i).equals(value);
                mRadioButtonList.get(i).setChecked(check);
            }
        }
    }
}
