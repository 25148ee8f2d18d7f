/*
 * Base of the schema-driven form fields. The constructor reads type, key, caption, required flag
 * and validation rules from one JSON entry and builds a vertical container, which holds a caption
 * label only when the caption is non-empty. Subclasses add their input view to that container and
 * override getValue and setValue. validate then checks the value they return against the required
 * flag and the validation rules, and shows or clears an error on the caption label.
 */
package com.melrafen.consumer.forms;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrafen.consumer.R;
import com.melrafen.consumer.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FormWidget {

    protected final Type mType;
    protected final String mKey;
    protected final String mCaption;
    protected final Boolean mRequired;
    protected final JSONObject mValidations;
    protected LinearLayout mLinearLayout;
    protected final Activity mActivity;
    /**
     * Stays null when the field has no caption; the error helpers check for that.
     */
    protected TextView captionView;

    public static final String SCHEMA_KEY_TYPE = "type";
    public static final String SCHEMA_KEY_KEY = "key";
    public static final String SCHEMA_KEY_CAPTION = "caption";
    public static final String SCHEMA_KEY_REQUIRED = "required";
    public static final String SCHEMA_KEY_VALIDATIONS = "validations";

    public static final String SCHEMA_KEY_DEFAULT = "default";
    public static final String SCHEMA_KEY_HINT = "hint";

    public static final String SCHEMA_KEY_OPTIONS = "options";
    public static final String SCHEMA_OPTION_ID = "id";
    public static final String SCHEMA_OPTION_DISPLAY = "display";

    public static final LinearLayout.LayoutParams DEFAULT_LAYOUT_PARAMS = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

    public enum Type {STRING, NUMBER, MULTI_LINE, CHECKBOXES, SELECT, RADIO_BUTTONS, DATE_PICKER}

    public FormWidget(Activity activity, JSONObject json) {

        try {
            // The schema's type string is upper-cased to match the enum, so "select" gives SELECT.
            // A name outside the enum makes valueOf throw IllegalArgumentException directly rather
            // than through the catch below.
            mType = Type.valueOf(json.getString(SCHEMA_KEY_TYPE).toUpperCase());
            mKey = json.getString(SCHEMA_KEY_KEY);
            mCaption = json.has(SCHEMA_KEY_CAPTION) ? json.getString(SCHEMA_KEY_CAPTION) : null;
            // A missing "required" key means the field is not required.
            mRequired = json.has(SCHEMA_KEY_REQUIRED) && json.getBoolean(SCHEMA_KEY_REQUIRED);
            mValidations = json.has(SCHEMA_KEY_VALIDATIONS) ? json.getJSONObject(SCHEMA_KEY_VALIDATIONS) : null;

        } catch (JSONException e) {
            throw new IllegalArgumentException("Mandatory key not found", e);
        }
        this.mActivity = activity;
        this.mLinearLayout = new LinearLayout(activity);
        this.mLinearLayout.setLayoutParams(DEFAULT_LAYOUT_PARAMS);
        this.mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // The label is built only for a non-empty caption, which is why captionView can be null.
        if (Utils.isNonEmpty(this.mCaption)) {
            View captionHolder = mActivity.getLayoutInflater().inflate(R.layout.view_request_label, null);
            captionView = (TextView) captionHolder.findViewById(R.id.var_request_label);
            captionView.setText(getCaption());
            this.mLinearLayout.addView(captionHolder);
        }
    }

    public View getView() {
        return this.mLinearLayout;
    }

    public void setVisibility(int visibility) {
        this.mLinearLayout.setVisibility(visibility);
    }

    /**
     * Default for subclasses that don't override it. This value counts as empty, so a required
     * field that keeps this default always fails validation.
     */
    public String getValue() {
        return "";
    }

    public void setValue(String value) {
    }

    public void setHint(String hint) {
    }

    public String getKey() {
        return mKey;
    }

    public String getCaption() {
        // Required fields get " *" appended, so caption "Name" shows as "Name *".
        return mRequired ? mCaption + " *" : mCaption;
    }

    /**
     * The error shows on the caption, so a field without a caption shows none.
     */
    private void showErrorMessage(String msg) {
        if (captionView == null) {
            return;
        }
        captionView.setCompoundDrawablePadding(Utils.dpToPx(mActivity, 10));
        captionView.setError(msg);

        captionView.requestFocus();
    }

    private void clearErrorMessage() {
        if (captionView != null) {
            captionView.setError(null);
        }
    }

    public boolean validate(boolean showMsg) {
        boolean result = true;
        String errorMsg = null;
        String val = getValue();
        if (this.mRequired && Utils.isEmpty(val)) {
            errorMsg = mActivity.getString(R.string.required_field_message);
            result = false;
        }

        // Each validation key is checked in turn; keys other than exact_length and email are
        // ignored.
        if (this.mValidations != null) {
            for (int i = 0; i < mValidations.names().length(); i++) {
                try {
                    String key = mValidations.names().getString(i);
                    String value = (String) mValidations.get(key);
                    switch (key) {
                        case "exact_length":
                            if (val.length() != Integer.parseInt(value)) {
                                // A later failing rule overwrites errorMsg, so only the last
                                // failure's message is shown, while result stays false once set.
                                errorMsg = mActivity.getString(R.string.validate_exact_length_msg, value);
                                result = false;
                            }
                            break;
                        case "email":
                            // An empty value passes the email rule; emptiness is handled only by
                            // the required check.
                            if (Utils.isNonEmpty(val) && !Utils.isValidEmail(val)) {
                                errorMsg = mActivity.getString(R.string.validate_valid_email_id);
                                result = false;
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // A passing field clears any earlier error. A failing one with showMsg false keeps
        // whatever error was already shown.
        if (result) {
            clearErrorMessage();
        } else if (showMsg) {
            showErrorMessage(errorMsg);
        }
        return result;
    }
}
