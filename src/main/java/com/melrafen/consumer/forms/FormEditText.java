/*
 * Backs the text, number and multi-line form fields with one EditText and re-runs validate(false)
 * on every text change.
 */
package com.melrafen.consumer.forms;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import com.melrafen.consumer.R;
import com.melrafen.consumer.utils.Utils;

import org.json.JSONObject;

public class FormEditText extends FormWidget {

    protected EditText mInput;

    public FormEditText(Activity activity, JSONObject jsonObject) {
        super(activity, jsonObject);

        TextWatcher errorListener = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validate(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) { }
        };

        mInput = new EditText(activity);
        mInput.setLayoutParams(DEFAULT_LAYOUT_PARAMS);
        mInput.setSingleLine(true);
        // MULTI_LINE replaces mInput with an inflated view, so the layout params and single-line
        // setting above apply only to the discarded EditText.
        switch (mType) {
            case NUMBER:
                mInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case MULTI_LINE:
                mInput = (EditText) activity.getLayoutInflater().inflate(R.layout.request_form_multiline, null);
                break;
        }

        // A key of "email" overrides the input type for any field type, NUMBER included.
        if (mKey.equals("email")) {
            mInput.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        }

        // Attached after the switch so it lands on whichever EditText is finally used, inflated or
        // not.
        mInput.addTextChangedListener(errorListener);

        mLinearLayout.addView(mInput);
    }

    @Override
    public String getValue() {
        return mInput.getText().toString();
    }

    @Override
    public void setValue(String value) {
        // Only values that Utils.isNonEmpty accepts are written; any other value leaves the
        // current text in place.
        if (Utils.isNonEmpty(value)) {
            mInput.setText(value);
        }
    }

    @Override
    public void setHint(String hint) {
        mInput.setHint(hint);
    }
}
