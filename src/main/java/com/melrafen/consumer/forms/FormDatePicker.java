/*
 * Shows a read-only text field that opens a date picker dialog when tapped and writes the chosen
 * date back as formatted text. The click listener builds a DatePickerFragment seeded with the last
 * picked date, the dialog calls back into onDateSet on this widget, and onDateSet formats the date
 * with Constants.DF_DD_MMM_YYYY, re-validates and remembers it.
 */
package com.melrafen.consumer.forms;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.melrafen.consumer.constants.Constants;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class FormDatePicker extends FormWidget implements OnDateSetListener {

    private EditText mInput;
    /**
     * Set only by onDateSet; setValue changes just the text, so after populate the dialog still
     * opens at today until the user picks a date.
     */
    private Date mDate = null;

    public FormDatePicker(Activity activity, JSONObject jsonObject) {
        super(activity, jsonObject);

        mInput = new EditText(activity);
        mInput.setLayoutParams(DEFAULT_LAYOUT_PARAMS);
        mInput.setOnClickListener(dateViewListener);
        // Without focus the field takes no typing, so a tap reaches the click listener instead.
        mInput.setFocusable(false);

        mLinearLayout.addView(mInput);
    }

    @Override
    public String getValue() {
        return mInput.getText().toString();
    }

    @Override
    public void setValue(String value) {
        mInput.setText(value);
    }

    @Override
    public void setHint(String hint) {
        mInput.setHint(hint);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based like Calendar.MONTH, so it is set unchanged; the time of day
        // stays at the current time, which the format ignores.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Date displayDate = c.getTime();
        mInput.setText(Constants.DF_DD_MMM_YYYY.format(displayDate));
        validate(false);
        mDate = displayDate;
    }

    public static class DatePickerFragment extends DialogFragment {
        private static final String TAG = DatePickerFragment.class.getSimpleName();
        /**
         * Held as a plain field set by newInstance, while the date travels through the arguments
         * bundle.
         */
        private OnDateSetListener mOnDateSetListener;

        public static DatePickerFragment newInstance(OnDateSetListener onDateSetListener, Date date) {

            DatePickerFragment df = new DatePickerFragment();

            Bundle args = new Bundle();

            Calendar c = Calendar.getInstance();
            // A null date, or one at or before the epoch, leaves the calendar at today.
            if (date != null && date.getTime() > 0) {
                c.setTime(date);
            }

            args.putInt("year", c.get(Calendar.YEAR));
            args.putInt("month", c.get(Calendar.MONTH));
            args.putInt("day", c.get(Calendar.DAY_OF_MONTH));
            df.setArguments(args);
            df.mOnDateSetListener = onDateSetListener;
            return df;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int year;
            int month;
            int day;

            Bundle args = getArguments();
            if (args != null && args.containsKey("year")) {
                year = args.getInt("year");
                month = args.getInt("month");
                day = args.getInt("day");
            } else {
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            }

            return new DatePickerDialog(getActivity(), mOnDateSetListener, year, month, day);

        }
    }

    /**
     * Field initializers run after the superclass constructor but before the constructor body, so
     * this is already set when mInput attaches it.
     */
    private View.OnClickListener dateViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DatePickerFragment df = DatePickerFragment.newInstance(FormDatePicker.this, mDate);
            df.show(mActivity.getFragmentManager(), "datePicker");
        }
    };

}
