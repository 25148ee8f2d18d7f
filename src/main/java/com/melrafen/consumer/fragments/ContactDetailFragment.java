/*
 * Screen that collects a name, a mobile number and an optional email for a request. Pressing Next
 * runs validate, which shows an error on the title of each failing field; onNext is called only
 * when all three pass. Any edit runs clearErrorMessages, which removes the error from every field
 * that now passes the same rule. update copies the raw text of the three fields into the request.
 */
package com.melrafen.consumer.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrafen.consumer.R;
import com.melrafen.consumer.models.RequestCreate;
import com.melrafen.consumer.utils.Utils;

public class ContactDetailFragment extends BaseRequestFragment {

    private EditText mNameView;
    private EditText mMobileView;
    private EditText mEmailView;

    private TextView mNameViewTitle;
    private TextView mMobileViewTitle;
    private TextView mEmailViewTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // One watcher is shared by all three fields, so typing in one field can also clear the
        // errors of the others.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearErrorMessages();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }
        };
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_request_contact_details, container, false);
        ProgressBar progress = (ProgressBar) view.findViewById(R.id.var_request_progress_indicator);
        TextView progressText = (TextView) view.findViewById(R.id.var_request_progress_text);
        setupProgressIndicator(progress, progressText);
        mNameView = (EditText) view.findViewById(R.id.var_contact_name);
        mMobileView = (EditText) view.findViewById(R.id.var_contact_mobile);
        mEmailView = (EditText) view.findViewById(R.id.var_contact_email);
        mNameViewTitle = (TextView) view.findViewById(R.id.var_contact_name_title);
        mMobileViewTitle = (TextView) view.findViewById(R.id.var_contact_mobile_title);
        mEmailViewTitle = (TextView) view.findViewById(R.id.var_contact_email_title);
        mNameView.addTextChangedListener(textWatcher);
        mMobileView.addTextChangedListener(textWatcher);
        mEmailView.addTextChangedListener(textWatcher);
        Button next = (Button) view.findViewById(R.id.next_button);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    mListener.onNext(v);
                }
            }
        });
        return view;
    }

    private void clearErrorMessages() {
        if (!(Utils.isEmpty(mNameView.getText().toString()))) {
            clearErrorMessage(mNameViewTitle);
        }
        // Uses the same rule as validate, so an error is cleared only once the input would pass.
        if (Utils.isValidTenDigitMobileNumber(mMobileView.getText().toString())) {
            clearErrorMessage(mMobileViewTitle);
        }
        // Email is optional: an empty or a well-formed address both clear its error.
        if (!(Utils.isNonEmpty(mEmailView.getText().toString())) || Utils.isValidEmail(mEmailView.getText().toString())) {
            clearErrorMessage(mEmailViewTitle);
        }
    }

    private boolean validate() {
        // Every field is checked without stopping at the first failure, so all errors show at
        // once. Each shown error requests focus, so focus ends on the last failing field in name,
        // mobile, email order.
        boolean validated = true;
        if (Utils.isEmpty(mNameView.getText().toString())) {
            showErrorMessage(mNameViewTitle,getString(R.string.request_name_mandatory));
            validated = false;
        }
        if (!(Utils.isValidTenDigitMobileNumber(mMobileView.getText().toString()))) {
            showErrorMessage(mMobileViewTitle,getString(R.string.request_mobile_mandatory));
            validated = false;
        }
        // Only a non-empty email is checked for format.
        if (Utils.isNonEmpty(mEmailView.getText().toString()) && !Utils.isValidEmail(mEmailView.getText().toString())) {
            showErrorMessage(mEmailViewTitle,getString(R.string.validate_valid_email_id));
            validated = false;
        }
        return validated;
    }

    @Override
    public void update(RequestCreate req) {
        // Text is stored exactly as typed, without trimming.
        req.setName(mNameView.getText().toString());
        req.setMobile(mMobileView.getText().toString());
        req.setEmail(mEmailView.getText().toString());
    }

    private void showErrorMessage(TextView titleView,String msg) {
        // The error icon on the title is padded 10dp from its text.
        titleView.setCompoundDrawablePadding(Utils.dpToPx(getActivity(), 10));
        titleView.setError(msg);

        titleView.requestFocus();
    }

    private void clearErrorMessage(TextView titleView) {
        titleView.setError(null);
    }
}
