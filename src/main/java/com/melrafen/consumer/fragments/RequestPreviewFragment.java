/*
 * Final review screen that turns the question rows from the arguments into a read-only summary of
 * the saved answers. A pincode row is added first and a "Review Details" label sits on top. Gson
 * parses the rows, FormUtils.flattenQuestions flattens them, and FormUtils.createDetailsView pairs
 * them with the answers map converted to a JSON object. Confirm calls onNext without any check,
 * and update changes nothing.
 */
package com.melrafen.consumer.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrafen.consumer.R;
import com.melrafen.consumer.models.RequestCreate;
import com.melrafen.consumer.utils.FormUtils;
import com.melrafen.consumer.utils.Utils;

import java.util.HashMap;

public class RequestPreviewFragment extends BaseRequestFragment {

    private static final String TAG = RequestDetailFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RelativeLayout view = (RelativeLayout) inflater.inflate(
                R.layout.fragment_dynamic_request_details, container, false);

        ScrollView requestScrollView = (ScrollView) view
                .findViewById(R.id.request_scroll_view);

        ProgressBar progress = (ProgressBar) view.findViewById(R.id.var_request_progress_indicator);
        TextView progressText = (TextView) view.findViewById(R.id.var_request_progress_text);
        setupProgressIndicator(progress, progressText);

        View captionHolder = inflater.inflate(R.layout.view_request_label, null);
        TextView label = (TextView) captionHolder.findViewById(R.id.var_request_label);
        label.setText("Review Details");

        Bundle args = getArguments();
        String questions = args.getString("questions");


        HashMap<String, String> answersMap = (HashMap<String, String>) args.getSerializable("answers_map");

        JsonParser parser = new JsonParser();
        Gson gson = new Gson();

        Log.w(TAG, questions);


        String pincodeRow = "[[{\"key\":\"pincode\",\"type\":\"string\",\"caption\":\"Pincode\"}],";
        // Replacing only the first '[' opens the outer array with one extra row, so "[[a]]"
        // becomes "[[{pincode...}],[a]]" and the pincode shows first in the summary.
        questions = questions.replaceFirst("\\[", pincodeRow);


        // If the top-level JSON is not an array, this cast throws ClassCastException.
        JsonArray questionsJson = (JsonArray) parser.parse(questions);
        JsonArray allQuestions = FormUtils.flattenQuestions(questionsJson);


        int sidePadding = Utils.dpToPx(getActivity(), 16);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(sidePadding, 0, sidePadding, 0);


        // Gson turns the answers map into a JSON object with one string member per entry.
        LinearLayout rootContainerLayout = (LinearLayout) FormUtils.createDetailsView(getActivity(), allQuestions, (JsonObject) gson.toJsonTree(answersMap), linearLayoutParams);

        // Index 0 places the label above every detail row, with the same 16dp side margins.
        rootContainerLayout.addView(captionHolder, 0, linearLayoutParams);

        requestScrollView.addView(rootContainerLayout, 0);

        Button nextButton = (Button) view.findViewById(R.id.next_button);
        nextButton.setText(R.string.confirm);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onNext(v);
            }
        });
        return view;
    }

    @Override
    public void update(RequestCreate req) {
        // nothing to update, since form is a preview
        return;
    }
}
