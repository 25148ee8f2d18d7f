/*
 * Runs one category search per text change: each edit trims the field and, if the term is empty,
 * clears the grid. Otherwise it asks InitService for matches and replaces the grid's contents only
 * if the answer still matches the field.
 */
package com.melrafen.consumer.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.GridView;

import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.adapters.CategorySearchAdapter;
import com.melrafen.consumer.models.CategorySearch;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Searches the service categories as the user types and shows the matches in a grid. Tapping one
 * opens ChooseCityActivity (through CategorySearchAdapter).
 */
public class CategorySearchActivity extends BaseActivity implements TextWatcher {

    private static final String TAG = CategorySearchActivity.class.getSimpleName();

    private EditText mSearchView;
    private CategorySearchAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_search);

        mAdapter = new CategorySearchAdapter(this, R.layout.grid_item_category_search);
        ((GridView) findViewById(R.id.category_search_grid)).setAdapter(mAdapter);

        mSearchView = (EditText) findViewById(R.id.category_search_input);
        mSearchView.addTextChangedListener(this);
    }

    /**
     * Trimmed, so "  tv " and "tv" send the same query and compare equal in the stale-answer
     * check.
     */
    private String getTerm() {
        return mSearchView.getText().toString().trim();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        final String term = getTerm();
        // Also covers whitespace-only input, because the term is trimmed; no request is sent. A
        // request still in flight for the older term is then dropped in success, since the field
        // no longer matches it.
        if (term.length() == 0) {
            mAdapter.clear();
            return;
        }

        // term is captured as final so the callback can compare it with the field when the answer
        // arrives.
        Qyk.getInitService().searchCategories(term, new Callback<List<CategorySearch>>() {
            @Override
            public void success(List<CategorySearch> categories, Response response) {
                // An answer to an older term is dropped; the current term's answer follows.
                if (!term.equals(getTerm())) {
                    return;
                }
                // Clearing before addAll leaves the grid holding only this term's matches.
                mAdapter.clear();
                mAdapter.addAll(categories);
            }

            @Override
            public void failure(RetrofitError error) {
                // Only logged; the grid keeps what it showed before.
                Log.w(TAG, "Category search failed: " + error);
            }
        });
    }
}
