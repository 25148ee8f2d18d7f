/*
 * Renders stored form answers as a read-only vertical list of captions and answers, and offers
 * small helpers for form JSON and icons. createDetailsView walks the question definitions in order
 * and looks each key up in the answers object. For each non-empty answer it adds a caption view
 * followed by one answer view, or by one bulleted view per chosen option for checkbox questions.
 * Option ids are turned into display text through a map built from the question's options array.
 * flattenQuestions merges grouped question sets into one flat array of question objects.
 */
package com.melrafen.consumer.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrafen.consumer.R;
import com.melrafen.consumer.forms.FormWidget;

import java.util.HashMap;

public class FormUtils {

    /**
     * The same params are set on the container and passed to every addView call. In each addView
     * they override the default params that every child TextView sets on itself.
     */
    public static View createDetailsView(Context context, JsonArray allQuestions,
                                         JsonObject answersMap, LinearLayout.LayoutParams params) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(params);

        for (int i = 0; i < allQuestions.size(); i++) {
            JsonObject question = allQuestions.get(i).getAsJsonObject();
            String key = question.get("key").getAsString();
            // Questions with no entry in answersMap are skipped entirely, caption included.
            if (answersMap.has(key)) {
                JsonElement answerElement = answersMap.get(key);
                boolean answerEmpty = false;
                // Any array counts as answered, even an empty one; a primitive counts as empty
                // when its string form is empty.
                if (answerElement.isJsonArray()) {
                    // Arrays are treated as non-empty
                    answerEmpty = false;
                } else if (!answerElement.isJsonArray()) {
                    if (Utils.isEmpty(answerElement.getAsString())) {
                        answerEmpty = true;
                    }
                }
                if (!answerEmpty) {
                    String caption = question.get("caption").getAsString();
                    linearLayout.addView(getQuestionView(context, caption), params);

                    // Questions without options show the answer string as it is.
                    if (!question.has("options")) { // Plain text
                        linearLayout.addView(getAnswerView(context, answerElement.getAsString()), params);
                    } else {
                        // The type string is upper-cased to match an enum constant, e.g.
                        // "checkboxes" becomes CHECKBOXES. An unknown type makes valueOf throw
                        // IllegalArgumentException.
                        final FormWidget.Type type = FormWidget.Type.valueOf(question.get("type")
                                .getAsString().toUpperCase());
                        JsonArray options = (JsonArray) question.get("options");
                        HashMap<String, String> optionsMap = createHashMapForOptions(options);
                        if (type != FormWidget.Type.CHECKBOXES) {
                            // A single-choice answer holds one option id; an id missing from the
                            // options map yields null text.
                            linearLayout.addView(getAnswerView(context, optionsMap.get(answerElement.getAsString())), params);
                        } else {
                            if (answerElement.isJsonPrimitive()) { // String
                                // A checkbox answer may be a comma-separated id string, e.g. "a,c"
                                // produces two bullet rows for options a and c, in answer order.
                                String[] keyList = answerElement.getAsString().split(",");
                                for (String ans : keyList) {
                                    linearLayout.addView(getAnswerView(context,
                                            context.getString(R.string.dot_bullet) + "   " + optionsMap.get(ans)), params);
                                }
                            } else { // JsonArray
                                // Or the answer may be a JSON array of ids, which is rendered the
                                // same way.
                                JsonArray jsonKeyList = answerElement.getAsJsonArray();
                                for (JsonElement jAns : jsonKeyList) {
                                    linearLayout.addView(getAnswerView(context,
                                            context.getString(R.string.dot_bullet) + "   " + optionsMap.get(jAns.getAsString())), params);
                                }
                            }
                        }
                    }
                }
            }
        }
        return linearLayout;
    }

    private static TextView getAnswerView(Context context, String answer) {
        TextView answerView = new TextView(context);
        answerView.setLayoutParams(FormWidget.DEFAULT_LAYOUT_PARAMS);
        answerView.setText(answer);
        answerView.setTextColor(context.getResources().getColor(R.color.form_answer));
        // 4dp of left and 5dp of top padding indent each answer under its caption; setTextSize(13)
        // is measured in sp.
        answerView.setPadding(Utils.dpToPx(context, 4), Utils.dpToPx(context, 5), 0, 0);
        answerView.setTextSize(13);
        return answerView;
    }

    private static View getQuestionView(Context context, String caption) {
        TextView captionView = new TextView(context);
        captionView.setLayoutParams(FormWidget.DEFAULT_LAYOUT_PARAMS);
        captionView.setText(caption);
        captionView.setTextColor(context.getResources().getColor(R.color.black));
        // 11dp of top padding separates each caption from the answer above it.
        int paddingInPx = Utils.dpToPx(context, 11);
        captionView.setPadding(0, paddingInPx, 0, 0);
        return captionView;
    }

    private static HashMap<String, String> createHashMapForOptions(JsonArray options) {
        HashMap<String, String> optionsMap = new HashMap<>();
        for (int i = 0; i < options.size(); i++) {
            JsonObject jsonObject = (JsonObject) options.get(i);
            // Maps option id to display text; a repeated id keeps its last display value.
            optionsMap.put(jsonObject.get("id").getAsString(), jsonObject.get("display").getAsString());
        }
        return optionsMap;
    }

    /**
     * Concatenates the inner arrays in order, e.g. [[q1,q2],[q3]] becomes [q1,q2,q3]. Every
     * element of the outer array must itself be an array of objects.
     */
    public static JsonArray flattenQuestions(JsonArray questions) {
        JsonArray questionsFlattened = new JsonArray();
        for (int i = 0; i < questions.size(); i++) {
            JsonArray question_set = questions.get(i).getAsJsonArray();
            for (int j = 0; j < question_set.size(); j++) {
                questionsFlattened.add(question_set.get(j).getAsJsonObject());
            }
        }
        return questionsFlattened;
    }

    public static void setDrawableIcon(TextView view, Drawable icon) {
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its intrinsic size first; the icon goes on the left.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        view.setCompoundDrawables(icon, null, null, null);
    }
}
