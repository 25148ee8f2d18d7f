/*
 * Shows one check box per schema option and stores the selection as a comma-joined list of option
 * ids. The ids and boxes sit in two parallel lists, filled in option order, which getValue and
 * setValue walk by index; every toggle, including one made by setValue, re-runs validate(false).
 */
package com.melrafen.consumer.forms;

import android.app.Activity;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.melrafen.consumer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormCheckBoxes extends FormWidget {

    private static final String TAG = FormCheckBoxes.class.getSimpleName();
    private final int mLength;
    protected JSONArray mOptions;
    private List<CheckBox> mCheckBoxList;
    private List<String> mKeyList;

    public FormCheckBoxes(Activity activity, final JSONObject jsonObject) {
        super(activity, jsonObject);

        final CompoundButton.OnCheckedChangeListener errorListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                validate(false);
            }
        };

        try {
            mOptions = jsonObject.getJSONArray("options");
        } catch (JSONException e) {
            // A schema without "options" fails construction, and neither DynamicForm.getWidget nor
            // generateForm catches this.
            throw new IllegalArgumentException("Mandatory key not found", e);
        }

        mLength = mOptions.length();
        mKeyList = new ArrayList<>(mLength);
        mCheckBoxList = new ArrayList<>(mLength);
        for(int j=0; j<mLength; j++) {
            try {
                JSONObject jsonOption = mOptions.getJSONObject(j);
                String key = jsonOption.getString("id");
                String display = jsonOption.getString("display");
                CheckBox cb = new CheckBox(activity);
                cb.setText(display);
                cb.setOnCheckedChangeListener(errorListener);
                mKeyList.add(key);
                mCheckBoxList.add(cb);
                mLinearLayout.addView(cb);
            } catch (JSONException e) {
                Log.w(TAG, e);
            }
        }
    }

    @Override
    public String getValue() {
        // Ids of checked boxes in option order: with ids a, b, c and a and c checked, the builder
        // holds "a,c," and the trailing comma is cut to give "a,c"; nothing checked gives null.
        StringBuilder selectedKeys = new StringBuilder();
        for(int i=0; i<mKeyList.size(); i++) {
            if (mCheckBoxList.get(i).isChecked()) {
                selectedKeys.append(mKeyList.get(i)).append(',');
            }
        }
        String value = null;
        if (selectedKeys.length() > 0) {
            value = selectedKeys.substring(0, selectedKeys.length()-1);
        }
        return value;
    }

    @Override
    public void setValue(String values) {
        // Null becomes empty, and "".split(",") yields one empty part, so only an option with an
        // empty id could stay checked; every other box is set from whether Utils.isOneOf finds its
        // id among the parts.
        if (values == null) {
            values = "";
        }

        String[] valueArr = values.split(",");
        for(int i=0; i<mKeyList.size(); i++) {
            boolean check = Utils.isOneOf(mKeyList.get(i), valueArr);
            mCheckBoxList.get(i).setChecked(check);
        }
    }

}
