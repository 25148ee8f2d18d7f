/*
 * Builds a vertical Android form from a JSON array of widget schemas, then fills and reads it by
 * key. generateForm must run first: it creates the widget list, which keeps schema order for
 * layout, saving and validation, and the key map that populate uses. Values go in as strings
 * through populate and come out through saveToMap or save.
 */
package com.melrafen.consumer.forms;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicForm {

    private static final String TAG = DynamicForm.class.getSimpleName();

    protected LinearLayout mLinearLayout;
    /**
     * Both collections stay null until generateForm runs, so save, saveToMap, checkValidity and
     * populate with any keys throw NullPointerException before then. With duplicate keys the list
     * holds every widget but the map keeps only the last.
     */
    protected ArrayList<FormWidget> mWidgetList;
    protected Map<String, FormWidget> mKeyWidgetMap;

    private Activity mActivity;

    public DynamicForm(Activity activity) {
        mActivity = activity;
    }

    public LinearLayout generateForm(JSONArray jsonSchema) {

        mWidgetList = new ArrayList<>();
        mKeyWidgetMap = new HashMap<>();

        // The try wraps the whole loop, so the first JSONException stops it: if element 2 lacks
        // "key", widgets 0 and 1 are kept and later ones dropped. The IllegalArgumentException
        // that option-based widgets throw is not caught here and escapes.
        try {
            for (int i = 0; i < jsonSchema.length(); i++) {

                JSONObject widgetSchema = jsonSchema.getJSONObject(i);

                String key = widgetSchema.getString("key");
                String widgetValue = getDefault(widgetSchema);
                // Null for an unknown or missing type; such entries are skipped and never reach
                // the list or the map.
                FormWidget widget = getWidget(widgetSchema);

                if (widget != null) {
                    widget.setValue(widgetValue);
                    if (widgetSchema.has("hint")) {
                        String hint = widgetSchema.getString("hint");
                        // A JSON null hint comes back from getString as the text "null", which is
                        // skipped rather than shown.
                        if (!hint.equals("null")) {
                            widget.setHint(hint);
                        }
                    }
                    mWidgetList.add(widget);
                    mKeyWidgetMap.put(key, widget);
                }
            }
        } catch (JSONException e) {
            Log.i(TAG, e.getMessage(), e);
        }

        // Generate the form
        mLinearLayout = new LinearLayout(mActivity);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setLayoutParams(FormWidget.DEFAULT_LAYOUT_PARAMS);
        for (int i = 0; i < mWidgetList.size(); i++) {
            mLinearLayout.addView(mWidgetList.get(i).getView());
        }

        return mLinearLayout;
    }

    public void populate(String jsonStr) {
        try {
            // Unknown keys are ignored and getString turns numbers or booleans into text;
            // malformed JSON is only logged, and a failure partway leaves earlier keys set.
            JSONObject jsonData = new JSONObject(jsonStr);

            JSONArray jsonArray = jsonData.names();
            // names() is null for an empty object
            if (jsonArray == null) {
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                String prop = jsonArray.getString(i);
                if (mKeyWidgetMap.containsKey(prop)) {
                    mKeyWidgetMap.get(prop).setValue(jsonData.getString(prop));
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
    }

    public void populate(Map<String, String> dataMap) {
        for (Map.Entry<String, String> entry : dataMap.entrySet()) {
            if (mKeyWidgetMap.containsKey(entry.getKey())) {
                mKeyWidgetMap.get(entry.getKey()).setValue(entry.getValue());
            }
        }
    }

    /**
     * Keeps null values as they are, for example a checkbox group with nothing ticked; the HashMap
     * keeps no field order.
     */
    public Map<String, String> saveToMap() {
        Map<String, String> formValues = new HashMap<>();
        for (int i = 0; i < mWidgetList.size(); i++) {
            FormWidget formWidget = mWidgetList.get(i);
            formValues.put(formWidget.getKey(), formWidget.getValue());
        }

        return formValues;
    }

    public JSONObject save() {

        JSONObject submitObj = new JSONObject();
        boolean success = true;
        try {
            for (int i = 0; i < mWidgetList.size(); i++) {
                FormWidget widget = mWidgetList.get(i);
                // JSONObject.put with a null value removes the key, so unlike saveToMap an empty
                // checkbox or radio field is absent from the result.
                submitObj.put(widget.getKey(), widget.getValue());
            }
            if (!success) {
                return null;
            }
        } catch (JSONException e) {
            Log.i(TAG, "Save error:", e);
            return null;
        }

        Log.i(TAG, "Save success: " + submitObj.toString());
        return submitObj;
    }

    protected String getDefault(JSONObject jsonObject) {
        String jsonValue = null;
        try {
            jsonValue = jsonObject.getString("default");
        } catch (JSONException e) { }
        return jsonValue;
    }

    protected FormWidget getWidget(JSONObject jsonObject) {
        FormWidget.Type type;
        FormWidget widget = null;
        try {
            // Upper-casing lets "select" or "Date_Picker" match the enum; an unknown or missing
            // type is logged and returns null.
            type = FormWidget.Type.valueOf(jsonObject.getString("type").toUpperCase());
        } catch (JSONException | IllegalArgumentException e) {
            Log.w(TAG, e);
            return widget;
        }

        switch (type) {
            case STRING:
            case NUMBER:
            case MULTI_LINE:
                widget = new FormEditText(mActivity, jsonObject);
                break;
            case SELECT:
                widget = new FormSpinner(mActivity, jsonObject);
                break;
            case DATE_PICKER:
                widget = new FormDatePicker(mActivity, jsonObject);
                break;
            case CHECKBOXES:
                widget = new FormCheckBoxes(mActivity, jsonObject);
                break;
            case RADIO_BUTTONS:
                widget = new FormRadioButtons(mActivity, jsonObject);
                break;
        }
        return widget;
    }

    public boolean checkValidity() {
        boolean onErrorValidate = false;
        boolean globalError = true;

        // Every widget gets validate(true), since onErrorValidate never changes, and the loop does
        // not stop at a failure, so all widgets are checked; results true, false, true give false,
        // and an empty form gives true.
        for (FormWidget widget : mWidgetList) {
            if (widget.validate(!onErrorValidate) && globalError) {
                globalError = true;
            } else {
                globalError = false;
            }
        }
        return globalError;
    }

}
