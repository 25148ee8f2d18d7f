/*
 * One page of the intro slideshow. The page number passed to create picks the image, headline and
 * sub-text at that index of three parallel arrays. A tap anywhere on the page calls the listener
 * given to create.
 */
package com.melrafen.consumer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrafen.consumer.R;

public class IntroSlidePageFragment extends Fragment {
    private int mPageNumber;
    /**
     * Static, so all pages share it; each call to create replaces it for every page, including
     * pages already built.
     */
    private static View.OnClickListener mGotoNextRequestListener;

    public static final String ARG_PAGE = "page";
    /**
     * These three arrays are indexed together by page number, so they must stay the same length;
     * the length of mImages sets the page limit.
     */
    int mImages[] = {R.drawable.img_intro_post_teaser, R.drawable.img_intro_receive_teaser,
            R.drawable.img_intro_engage_teaser};
    int mTopText[] = {R.string.text_intro_1, R.string.text_intro_2, R.string.text_intro_3};
    int mSubText[] = {R.string.sub_text_intro_1, R.string.sub_text_intro_2, R.string.sub_text_intro_3};


    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static IntroSlidePageFragment create(int pageNumber, View.OnClickListener listener) {
        IntroSlidePageFragment fragment = new IntroSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        // The page number goes into the arguments, so it is restored when the system recreates the
        // fragment.
        fragment.setArguments(args);
        mGotoNextRequestListener = listener;
        return fragment;
    }

    public IntroSlidePageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageNumber = getArguments().getInt(ARG_PAGE);

        // Only page numbers below 3 get past this check; 3 or more throws before any view is
        // built.
        if (mPageNumber >= mImages.length) {
            throw new IllegalArgumentException("Page number accessed more than total number of pages");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_intro_slide_page, container, false);

        rootView.setOnClickListener(mGotoNextRequestListener);
        ImageView slideImageView = (ImageView) rootView.findViewById(R.id.var_intro_image);
        slideImageView.setImageResource(mImages[mPageNumber]);
        TextView firstText = (TextView) rootView.findViewById(R.id.var_intro_text);
        firstText.setText(mTopText[mPageNumber]);
        TextView introSubText = (TextView) rootView.findViewById(R.id.var_intro_sub_text);
        introSubText.setText(mSubText[mPageNumber]);
        return rootView;
    }

    /**
     * Returns the page number represented by this fragment object.
     */
    public int getPageNumber() {
        return mPageNumber;
    }
}
