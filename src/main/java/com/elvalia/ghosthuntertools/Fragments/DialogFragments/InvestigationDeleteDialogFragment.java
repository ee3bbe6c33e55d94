/*
 * Confirms deleting an investigation through a borderless yes/no dialog and signals the host
 * activity on yes. onAttach binds the host as YesNoListener. onCreateDialog inflates the shared
 * layout, sets the delete message and wires the buttons. Yes closes the dialog and then calls
 * onDelete, which carries no id, so the host must already know which investigation is meant.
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

public class InvestigationDeleteDialogFragment extends DialogFragment {

    /**
     * The host activity as cast in onAttach; null before attach, and read only inside the yes
     * handler.
     */
    private YesNoListener mYesNoListener;

    @Override
    public void onAttach(Activity activity) {
        // A host lacking YesNoListener is rejected at once with a ClassCastException.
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
        // Puts the whole activity window into fullscreen while this dialog is created.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity());
        // The title bar must be removed before the content view is set; reversing the two calls
        // throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.elvalia.ghosthuntertools.R.layout.alert_dialog_yes_no);



        TextView message = (TextView) dialog.findViewById(com.elvalia.ghosthuntertools.R.id.message_text);


        message.setText(com.elvalia.ghosthuntertools.R.string.delete_investigation);

        Button okBtn = (Button) dialog.findViewById(com.elvalia.ghosthuntertools.R.id.yes_no_ok_btn);
        Button cancelBtn = (Button) dialog.findViewById(com.elvalia.ghosthuntertools.R.id.yes_no_cancel_btn);

        // A transparent background leaves only the custom layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // if button is clicked, close the custom dialog
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Called after dismiss, so by the time the host deletes, the confirmation is
                // already closing.
                mYesNoListener.onDelete();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through the DialogFragment, which removes the fragment itself; the host
                // is not told.
                dismiss();
            }
        });
        return dialog;
    }

    public interface YesNoListener {

        /**
         * Called by InvestigationDeleteDialogFragment when yes is tapped
         */
        void onDelete();

    }
}
