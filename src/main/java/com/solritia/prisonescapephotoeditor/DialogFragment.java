/*
 * Inflates the unlock dialog and reports its two buttons to the hosting activity through
 * OnSelectedButtonListener.onDialogSelected. It keeps no state of its own.
 */
package com.solritia.prisonescapephotoeditor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Unlock dialog over the editor: close reports 1 and watch video 2 to the hosting activity.
 */
public class DialogFragment extends Fragment implements View.OnClickListener {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog, container, false);
        rootView.findViewById(R.id.buttonClose).setOnClickListener(this);
        rootView.findViewById(R.id.buttonVideo).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The hosting activity must implement OnSelectedButtonListener, or this cast throws.
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        // Only buttonClose maps to 1. The only other registered button, buttonVideo, falls to 2.
        listener.onDialogSelected(view.getId() == R.id.buttonClose ? 1 : 2);
    }
}
