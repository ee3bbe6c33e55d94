package com.elvalia.ghosthuntertools.Fragments.DialogFragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elvalia.ghosthuntertools.R;

/**
 *  This Fragment class handles the dialog box warning that notes are still being edited,
 *  letting the user choose whether to close the notes.
 */

public class StillEditingNotesDialogFragment extends DialogFragment {

    /**
     * Set in onAttach from the host activity. The host must implement YesNoListener, otherwise
     * attaching throws ClassCastException.
     */
    private YesNoListener mYesNoListener;

    // The container Activity must implement this interface so the fragment can deliver messages
    public interface YesNoListener {
        // declaration of abstract method
        void onCloseNotes();
    }

    // Override the Fragment.onAttach() method to instantiate the YesNoListener
    @Override
    public void onAttach (Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the YesNoListener so we can send events to the host
            mYesNoListener = (YesNoListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Sets the fullscreen flag on the host activity's window, not the dialog's. This class never
     * clears the flag, so it stays set after the dialog closes.
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hide the status bar
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        // Display the layout for this dialog box
        final Dialog dialog = new Dialog(getActivity());
        // Remove the titlebar from the dialog (uses custom one)
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Must stay after requestFeature above, because window features cannot be requested once
        // content is set.
        dialog.setContentView(R.layout.alert_dialog_yes_no);
        TextView text = (TextView) dialog.findViewById(R.id.message_text);
        // Reuses the shared yes/no layout, so only the message text is specific to this dialog.
        text.setText(R.string.still_editing_warning);

        Button okBtn = (Button) dialog.findViewById(R.id.yes_no_ok_btn);
        Button cancelBtn = (Button) dialog.findViewById(R.id.yes_no_cancel_btn);

        // Make the dialog background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first, then the host is told to close the notes. Only this
                // button calls the listener.
                dialog.dismiss();
                mYesNoListener.onCloseNotes();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling the listener, so the notes stay open.
                StillEditingNotesDialogFragment.this.dismiss();
            }
        });

        return dialog;
    }
}
