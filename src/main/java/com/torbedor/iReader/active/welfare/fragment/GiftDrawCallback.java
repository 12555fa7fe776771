/*
 * Runs after a daily-task reward is claimed and turns the clicked button into its claimed state,
 * using the button and fragment held by the GiftClickListener that created it.
 */
package com.torbedor.iReader.active.welfare.fragment;

import android.widget.TextView;

import com.torbedor.read.R;

import presenters.SearchBookManager;

public class GiftDrawCallback implements SearchBookManager.DrawCallback {
    public final GiftClickListener listener;

    public GiftDrawCallback(GiftClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDrawn(TextView textView) {
        // Removing the listener first stops a second claim for the same task.
        listener.button.setOnClickListener(null);
        listener.button.setBackground(listener.fragment.getActivity().getResources().getDrawable(R.drawable.welfare_is_draw));
        listener.button.setText(R.string.got);
    }
}
