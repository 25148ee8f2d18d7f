/*
 * Binds a list of Quotation objects into rows of the given layout and opens QuotationActivity from
 * each row's button. getView reuses or inflates a row, looks up its six views, then calls one
 * setter per view. Each setter writes its field or hides its view, so a recycled row is fully
 * rewritten. The details button carries the quotation id as its tag, and one listener shared by
 * all rows reads it back into the intent under "quotation_id".
 */
package com.melrafen.consumer.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melrafen.consumer.R;
import com.melrafen.consumer.activities.QuotationActivity;
import com.melrafen.consumer.models.Quotation;
import com.melrafen.consumer.utils.Utils;

public class QuoteArrayAdapter extends ArrayAdapter<Quotation> {
    private static final String TAG = QuoteArrayAdapter.class.getSimpleName();

    private LayoutInflater mInflater;
    private int mResource;

    public QuoteArrayAdapter(Context context, int resource) {
        super(context, resource);
        mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // A row is inflated only when the list has none to recycle; later calls reuse the view
            // passed in.
            convertView = mInflater.inflate(mResource, null);
        }

        TextView bizNameText = (TextView) convertView.findViewById(R.id.var_biz_name);
        TextView quoteAmountText = (TextView) convertView.findViewById(R.id.var_quote_amount);
        TextView ratingText = (TextView) convertView.findViewById(R.id.var_rating);
        TextView numMessagesText = (TextView) convertView.findViewById(R.id.var_messages);
        TextView quoteDescription = (TextView) convertView.findViewById(R.id.var_quote_description);
        Button viewQuotationButton = (Button) convertView.findViewById(R.id.quote_details_button);

        Quotation quote = getItem(position);
        setBizName(quote, bizNameText);
        setQuoteAmount(quote, quoteAmountText);
        setRating(quote, ratingText);
        setNumMessages(quote, numMessagesText);
        setDescription(quote, quoteDescription);
        setButton(quote, viewQuotationButton);

        return convertView;
    }

    private void setBizName(Quotation quotation, TextView view) {
        view.setText(quotation.getBizName());
    }

    private void setQuoteAmount(Quotation quotation,  TextView view) {
        String budget = quotation.getQuoteAmount();

        // A non-empty amount shows as the rupee_symbol string, a space and the amount in
        // bleu_de_france; for "500" the text is the symbol followed by " 500". An empty or missing
        // amount shows the no-amount message in cararra.
        if(Utils.isNonEmpty(budget)) {
            view.setText(R.string.rupee_symbol);
            view.append(" " + budget);
            view.setTextColor(getContext().getResources().getColor(R.color.bleu_de_france));
        } else {
            view.setText(R.string.text_no_quote_amount);
            view.setTextColor(getContext().getResources().getColor(R.color.cararra));
        }
    }

    private void setRating(Quotation quotation, TextView view) {
        String ratingText = quotation.getBizRating();
        // INVISIBLE keeps the rating's space in the layout. On a recycled row with no rating the
        // old text stays but is hidden.
        if(Utils.isNonEmpty(ratingText)) {
            view.setText(quotation.getBizRating());
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void setNumMessages(Quotation quotation, TextView view) {
        // The message count is hidden on every bind.
        view.setVisibility(View.INVISIBLE);
    }

    private void setDescription(Quotation quotation, TextView view) {
        String description = quotation.getDescription();

        if(Utils.isNonEmpty(description)) {
            view.setVisibility(View.VISIBLE);
            view.setText(quotation.getDescription());
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void setButton(Quotation quotation, Button view) {
        // The id rides on the button so the single shared listener knows which quotation was
        // tapped. It is rewritten on each bind, so a recycled button never keeps an old id.
        view.setTag(quotation.getId());
        view.setOnClickListener(viewDetailListener);
    }

    /**
     * One instance serves every row. It casts the tag back to String, so it depends on the tag set
     * in setButton.
     */
    private View.OnClickListener viewDetailListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String quotationId = (String) view.getTag();

            Intent intent = new Intent(getContext(), QuotationActivity.class);
            intent.putExtra("quotation_id", quotationId);
            getContext().startActivity(intent);
        }
    };
}
