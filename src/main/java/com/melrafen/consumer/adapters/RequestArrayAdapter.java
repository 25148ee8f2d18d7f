/*
 * Binds Request objects into rows showing category, budget, quote count, status, creation time and
 * a details button, and opens RequestDetailActivity for requests that have quotations. getView
 * inflates or reuses a row, finds its views, then calls one setter per view in turn. setNumQuotes
 * and setButton count quotations the same way, treating a null list as zero. The button's tag
 * holds the request id, which the shared listener sends as "request_id".
 */
package com.melrafen.consumer.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melrafen.consumer.R;
import com.melrafen.consumer.activities.RequestDetailActivity;
import com.melrafen.consumer.models.Request;
import com.melrafen.consumer.utils.Utils;

public class RequestArrayAdapter extends ArrayAdapter<Request> {
    private static final String TAG = RequestArrayAdapter.class.getSimpleName();

    private LayoutInflater mInflater;
    private int mResource;

    public RequestArrayAdapter(Context context, int resource) {
        super(context, resource);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if( convertView == null) {
            convertView = mInflater.inflate(mResource, null);
        }

        TextView requestCategory = (TextView) convertView.findViewById(R.id.var_request_category);
        TextView requestBudget = (TextView) convertView.findViewById(R.id.var_request_budget);
        TextView numQuotes = (TextView) convertView.findViewById(R.id.var_num_quotes);
        TextView numNewQuotes = (TextView) convertView.findViewById(R.id.var_new_quotes);
        TextView requestStatus = (TextView) convertView.findViewById(R.id.var_request_status);
        TextView requestTime = (TextView) convertView.findViewById(R.id.var_request_time);
        TextView newMessages = (TextView) convertView.findViewById(R.id.var_new_messages);
        Button viewRequestButton = (Button) convertView.findViewById(R.id.request_details_button);

        Request request = getItem(position);
        setCategory(request, requestCategory);
        setBudget(request, requestBudget);
        setNumQuotes(request, numQuotes, viewRequestButton);
        setNewQuotes(request, numNewQuotes);
        setStatus(request, requestStatus);
        setTime(request, requestTime);
        setMessages(request, newMessages);
        setButton(request, viewRequestButton);

        return convertView;
    }

    private void setCategory(Request request, TextView view) {
        // A missing category and a category with an empty name both give blank text, so a recycled
        // row never shows the previous request's category.
        if (request.getCategory() == null || TextUtils.isEmpty(request.getCategory().getName())) {
            view.setText("");
        } else {
            view.setText(request.getCategory().getName());
        }
    }

    private void setBudget(Request request, TextView view) {
        String budgetString = request.getBudget();

        if(Utils.isNonEmpty(budgetString)) {
            // The amount is joined to the rupee_symbol string with a space and drawn in
            // bleu_de_france. An empty budget shows the no-budget message in cararra.
            view.setText(getContext().getString(R.string.rupee_symbol) + " " + request.getBudget());
            view.setTextColor(getContext().getResources().getColor(R.color.bleu_de_france));
        } else {
            view.setText(R.string.text_no_budget);
            view.setTextColor(getContext().getResources().getColor(R.color.cararra));
        }
    }

    private void setNumQuotes(Request request, TextView view, Button button) {
        // A null quotation list counts as zero, which shows the no_quotes string instead of a
        // plural.
        int n = ((request.getQuotations() == null) ? 0 : request.getQuotations().size());

        if(n != 0) {
            // n is both the plural quantity and the format argument. For 3 quotations the plural
            // form for 3 is chosen and "3" is filled in.
            view.setText(getContext().getResources().getQuantityString(
                    R.plurals.num_quotes, n, n));
        } else {
            view.setText(R.string.no_quotes);
        }
    }

    private void setNewQuotes(Request request, TextView view) {
        // Hidden on every bind.
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Status text is shown as given. The icon is chosen case-insensitively and only for "active"
     * and "hired"; any other status shows none.
     */
    private void setStatus(Request request, TextView view) {
        view.setText(request.getStatus());

        if(request.getStatus().equalsIgnoreCase("active")) {
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_request_status_active, 0, 0, 0);
        } else if(request.getStatus().equalsIgnoreCase("hired")) {
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_request_status_hired, 0, 0, 0);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void setTime(Request request, TextView view) {
        // The creation Date's epoch millis are compared with the current clock. A minimum
        // resolution of a day means the span never reports minutes or hours, and
        // FORMAT_ABBREV_RELATIVE shortens the wording. getCreatedAt must not return null here.
        final CharSequence relativeTimeSpan = DateUtils.getRelativeTimeSpanString(
                request.getCreatedAt().getTime(),
                System.currentTimeMillis(),
                DateUtils.DAY_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE);

        view.setText(relativeTimeSpan.toString());
    }

    private void setMessages(Request request, TextView view) {
        view.setVisibility(View.INVISIBLE);
    }

    private void setButton(Request request, Button button) {
        int n = ((request.getQuotations() == null) ? 0 : request.getQuotations().size());

        // Only requests with at least one quotation get an enabled button carrying the id tag and
        // listener. A disabled button delivers no clicks, so any tag or listener left from a
        // recycled row goes unused.
        if(n != 0) {
            button.setEnabled(true);
            button.setTag(request.getId());
            button.setOnClickListener(viewDetailListener);
        } else {
            button.setEnabled(false);
        }
    }

    /**
     * Shared by every row's button. It logs the id at verbose level, then starts
     * RequestDetailActivity with it under "request_id".
     */
    private View.OnClickListener viewDetailListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String requestId = (String) view.getTag();
            Log.v(TAG, "Request: " + requestId);

            Intent intent = new Intent(getContext(), RequestDetailActivity.class);
            intent.putExtra("request_id", requestId);
            getContext().startActivity(intent);
        }
    };
}
