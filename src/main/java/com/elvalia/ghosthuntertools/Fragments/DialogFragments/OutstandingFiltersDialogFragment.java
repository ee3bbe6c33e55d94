/*
 * Takes the host activity as its listener when the fragment attaches, then builds its own
 * title-less Dialog from the shared yes/no layout on a transparent window. Each button dismisses
 * the dialog first and then calls one listener method, so the host acts with the dialog already
 * closed. The message is fixed here, so only the host's two callbacks vary.
 */
package com.elvalia.ghosthuntertools.Fragments.DialogFragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elvalia.ghosthuntertools.R;

/**
 * Asks whether filter changes that were not saved should be dropped when filtering ends. Yes calls
 * onDiscardFilters on the host activity, no calls onKeepFilters.
 */
public class OutstandingFiltersDialogFragment extends DialogFragment {

    /**
     * Set in onAttach from the host activity; the click handlers rely on it being non-null.
     */
    private YesNoListener mYesNoListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement YesNoListener fails here at attach, with a message
            // naming the activity, rather than later at a tap.
            mYesNoListener = (YesNoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement YesNoListener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)

    {
        // Keeps the host activity full screen while the dialog shows.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity());
        // Window features must be requested before content is added, so this has to precede
        // setContentView or the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_yes_no);

        TextView message = (TextView) dialog.findViewById(R.id.message_text);
        message.setText(R.string.camera_outstanding_filters);

        Button okBtn = (Button) dialog.findViewById(R.id.yes_no_ok_btn);
        Button cancelBtn = (Button) dialog.findViewById(R.id.yes_no_cancel_btn);

        // Clears the window's default background so only the layout's own drawing shows around the
        // buttons.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mYesNoListener.onDiscardFilters();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogFragment.dismiss closes the same dialog as dialog.dismiss on the yes
                // button, and also removes the fragment.
                dismiss();
                mYesNoListener.onKeepFilters();
            }
        });
        return dialog;
    }

    public interface YesNoListener {

        /**
         * Called by OutstandingFiltersDialogFragment when yes is tapped: drop the changes.
         */
        void onDiscardFilters();

        /**
         * Called by OutstandingFiltersDialogFragment when no is tapped: stay in filtering.
         */
        void onKeepFilters();
    }

}
