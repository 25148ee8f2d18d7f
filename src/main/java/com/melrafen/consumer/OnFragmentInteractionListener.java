package com.melrafen.consumer;

import android.view.View;

/**
 * Implemented by the activity that hosts the request wizard fragments, which report Next and Back
 * through it.
 */
public interface OnFragmentInteractionListener {

    void onNext(View v);

    void onPrev();
}
