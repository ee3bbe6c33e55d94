/*
 * Asks the user to confirm closing an investigation, in a borderless yes/no dialog, and tells the
 * host activity when they agree. The activity is cast to YesNoListener in onAttach and kept for
 * the yes handler. onCreateDialog fills the shared yes/no layout with its own title and message
 * and wires both buttons. Yes dismisses and then calls onCloseInvestigation; cancel only
 * dismisses.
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

public class InvestigationCloseDialogFragment extends DialogFragment {

    /**
     * Filled in by onAttach, before the dialog exists, so it is set when the yes button fires.
     */
    private YesNoListener mYesNoListener;

    @Override
    public void onAttach(Activity activity) {
        // An activity without YesNoListener makes the attach fail here with a ClassCastException.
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
        // Hides the status bar by setting the fullscreen flag on the activity's own window, which
        // outlives this dialog.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity());
        // This call has to come before setContentView, or the window throws because content was
        // already added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.elvalia.ghosthuntertools.R.layout.alert_dialog_yes_no);


        // This dialog sets both the title and the message, so the shared layout shows
        // investigation-specific text in each.
        TextView title = (TextView) dialog.findViewById(com.elvalia.ghosthuntertools.R.id.title_text);
        title.setText(com.elvalia.ghosthuntertools.R.string.close_investigation_dialog_title);

        TextView message = (TextView) dialog.findViewById(com.elvalia.ghosthuntertools.R.id.message_text);
        message.setText(com.elvalia.ghosthuntertools.R.string.close_investigation);

        Button okBtn = (Button) dialog.findViewById(com.elvalia.ghosthuntertools.R.id.yes_no_ok_btn);
        Button cancelBtn = (Button) dialog.findViewById(com.elvalia.ghosthuntertools.R.id.yes_no_cancel_btn);

        // Without this the default dialog background would be drawn around the custom layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // if button is clicked, close the custom dialog
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing comes first, so the host handles the close request with this dialog
                // already going away.
                dialog.dismiss();
                mYesNoListener.onCloseInvestigation();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return dialog;
    }

    public interface YesNoListener {

        /**
         * Called by InvestigationCloseDialogFragment when yes is tapped
         */
        void onCloseInvestigation();

    }
}
