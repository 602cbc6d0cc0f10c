/*
 * Inflates the start screen and reports its two buttons to the hosting activity through
 * OnSelectedButtonListener.onStartFragmentSelected. It keeps no state of its own.
 */
package com.solritia.prisonescapephotoeditor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Start screen: the camera button reports 1 and the more button 2 to the hosting activity.
 */
public class StartFragment extends Fragment implements View.OnClickListener {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_start, container, false);
        rootView.findViewById(R.id.buttonCamera).setOnClickListener(this);
        rootView.findViewById(R.id.buttonMore).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The hosting activity must implement OnSelectedButtonListener, or this cast throws.
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        // Only buttonCamera maps to 1. The only other registered button, buttonMore, falls to 2.
        listener.onStartFragmentSelected(view.getId() == R.id.buttonCamera ? 1 : 2);
    }
}
