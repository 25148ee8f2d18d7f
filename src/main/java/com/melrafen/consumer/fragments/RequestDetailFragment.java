/*
 * Screen that renders one set of request questions as a generated form. The questions JSON, any
 * earlier answers and an optional pricing text come from the fragment arguments. DynamicForm
 * builds the views and populate fills them from the answers, and Next proceeds only when
 * checkValidity passes. update then merges the form's values into the request's backing map.
 */
package com.melrafen.consumer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrafen.consumer.R;
import com.melrafen.consumer.forms.DynamicForm;
import com.melrafen.consumer.models.RequestCreate;
import com.melrafen.consumer.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class RequestDetailFragment extends BaseRequestFragment {

	private DynamicForm mForm;
	private static final String TAG = RequestDetailFragment.class.getSimpleName();

	public RequestDetailFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout view = (RelativeLayout) inflater.inflate(
				R.layout.fragment_dynamic_request_details, container, false);

        ProgressBar progress = (ProgressBar) view.findViewById(R.id.var_request_progress_indicator);
        TextView progressText = (TextView) view.findViewById(R.id.var_request_progress_text);
		ScrollView requestScrollView = (ScrollView) view
				.findViewById(R.id.request_scroll_view);
        TextView pricingView = (TextView) view.findViewById(R.id.var_pricing_view);
		mForm = new DynamicForm(getActivity());
        Bundle args = getArguments();
        String questions = args.getString("questions");
        // When the argument is missing this defaults to false, which keeps the default Next label.
        boolean nextIsFinal = args.getBoolean("last_question_screen", false);
        setupProgressIndicator(progress, progressText);

        String pricing = args.getString("pricing");
        // The pricing view is shown only when a pricing argument is present.
        if (pricing != null) {
            pricingView.setText(pricing);
            pricingView.setVisibility(View.VISIBLE);
        }

        HashMap<String, String> answersMap = (HashMap<String, String>) args.getSerializable("answers_map");

		try {
			JSONArray rowsArray = new JSONArray(questions);
			LinearLayout rootContainerLayout = mForm.generateForm(rowsArray);
            // Prefill runs after generateForm, once the fields exist to receive the answers.
            mForm.populate(answersMap);
			int sidePadding = Utils.dpToPx(getActivity(), 8);
			int bottomPadding = Utils.dpToPx(getActivity(), 70);
			// 8dp on each side and 70dp at the bottom, with no top padding.
			rootContainerLayout.setPadding(sidePadding, 0, sidePadding, bottomPadding);
			// Index 0 puts the form first inside the scroll view.
			requestScrollView.addView(rootContainerLayout, 0);
		} catch (JSONException e) {
			// If the questions can't be parsed, the error is only printed and no form is shown,
			// but the Next button is still wired below.
			e.printStackTrace();
		}

		Button nextButton = (Button) view.findViewById(R.id.next_button);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (mForm.checkValidity()) {
                    mListener.onNext(v);
                }
			}
		});
        if (nextIsFinal) {
            nextButton.setText(R.string.review_get_quotes);
        }
		return view;
	}

    @Override
    public void update(RequestCreate req) {
        // putAll overwrites any earlier value for the same key with this screen's value.
        req.getBackingMap().putAll(mForm.saveToMap());
    }

}
