/*
 * Asks whether to discard the journal named by the "active_journal_id" argument, using the shared
 * borderless yes/no dialog. The host activity is stored as YesNoListener during onAttach.
 * onCreateDialog reads the id and builds the view. Yes closes the dialog, then calls
 * onJournalDiscard with that id. Cancel just closes.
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

public class JournalDiscardDialogFragment extends DialogFragment {

    /**
     * Set in onAttach and read only by the yes handler, after the host has been attached.
     */
    private YesNoListener mYesNoListener;

    @Override
    public void onAttach(Activity activity) {
        // Rejects a host that does not implement YesNoListener with a ClassCastException.
        super.onAttach(activity);
        try {
            mYesNoListener = (YesNoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)

    {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Arguments are required here, since getLong is called on them directly; a missing key
        // reads as 0 and that id reaches onJournalDiscard unchanged.
        final long active_journal_id = getArguments().getLong("active_journal_id");

        final Dialog dialog = new Dialog(getActivity());
        // Must run before setContentView; the window refuses feature requests after content is
        // set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.elvalia.ghosthuntertools.R.layout.alert_dialog_yes_no);



        TextView message = (TextView) dialog.findViewById(com.elvalia.ghosthuntertools.R.id.message_text);


        message.setText(com.elvalia.ghosthuntertools.R.string.discard_journal);

        Button okBtn = (Button) dialog.findViewById(com.elvalia.ghosthuntertools.R.id.yes_no_ok_btn);
        Button cancelBtn = (Button) dialog.findViewById(com.elvalia.ghosthuntertools.R.id.yes_no_cancel_btn);

        // Only the inflated layout is drawn, with no default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // if button is clicked, close the custom dialog
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This reports the id captured when the dialog was built, after the dialog has
                // started closing.
                mYesNoListener.onJournalDiscard(active_journal_id);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses via the fragment, removing it as well, with no callback.
                dismiss();
            }
        });
        return dialog;
    }

    public interface YesNoListener {

        /**
         * Called by JournalDiscardDialogFragment when yes is tapped
         */
        void onJournalDiscard(long id);

    }
}
