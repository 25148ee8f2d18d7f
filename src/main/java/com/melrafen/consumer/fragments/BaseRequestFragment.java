/*
 * Shared base for the request-creation screens. It takes the host activity as the listener that
 * receives onNext, draws the step progress from the total_screens and screen_position arguments,
 * and requires each screen to copy its input into a RequestCreate through update.
 */
package com.melrafen.consumer.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrafen.consumer.OnFragmentInteractionListener;
import com.melrafen.consumer.R;
import com.melrafen.consumer.models.RequestCreate;

public abstract class BaseRequestFragment extends Fragment {

    protected OnFragmentInteractionListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Attaching fails with a ClassCastException naming the activity if the activity does
            // not implement the listener.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    +" must implement OnFragmentInteractionListener");
        }
    }

    public void setupProgressIndicator(ProgressBar progressBar, TextView progressTextView) {
        Bundle args = getArguments();
        int totalScreens = args.getInt("total_screens");
        int position = args.getInt("screen_position");
        // A position beyond the total hides both the bar and its text.
        if (position > totalScreens) {
            progressBar.setVisibility(View.GONE);
            progressTextView.setVisibility(View.GONE);
        } else {
            String progressText = getString(R.string.text_request_progress, position, totalScreens);
            // Scaled to the bar's max: with max 100, position 2 of 5 gives 100*2/5 = 40.
            progressBar.setProgress((progressBar.getMax() * position) / totalScreens);
            progressTextView.setText(progressText);
        }
    }

    public abstract void update(RequestCreate req);
}
