/*
 * Shows a borderless yes/no dialog warning that the image will be overwritten, and passes a yes
 * answer to the host activity. onAttach stores the activity as the listener, onCreateDialog builds
 * the view, and the yes handler closes the dialog before calling onSaveFilters on that listener. A
 * no answer only closes the dialog.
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

public class FilterSaveUpdateDialogFragment extends DialogFragment {

    /**
     * The host activity, set in onAttach; the yes handler uses it, and Android attaches a fragment
     * before it creates the dialog.
     */
    private YesNoListener mYesNoListener;

    @Override
    public void onAttach(Activity activity) {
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
        // The fullscreen flag goes on the host activity's window, not the dialog's, and nothing
        // here clears it.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity());
        // The title feature must be requested before setContentView, because Android rejects
        // feature requests once content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.elvalia.ghosthuntertools.R.layout.alert_dialog_yes_no);



        TextView message = (TextView) dialog.findViewById(com.elvalia.ghosthuntertools.R.id.message_text);


        // Only the message is set here; the title view keeps the text from the shared layout.
        message.setText(com.elvalia.ghosthuntertools.R.string.image_will_be_overwritten);

        Button okBtn = (Button) dialog.findViewById(com.elvalia.ghosthuntertools.R.id.yes_no_ok_btn);
        Button cancelBtn = (Button) dialog.findViewById(com.elvalia.ghosthuntertools.R.id.yes_no_cancel_btn);

        // A transparent window background means only the inflated layout is drawn, without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // if button is clicked, close the custom dialog
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mYesNoListener.onSaveFilters();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's dismiss also removes the fragment from its manager, and no
                // listener call follows.
                dismiss();
            }
        });
        return dialog;
    }

    public interface YesNoListener {

        /**
         * Called by FilterSaveUpdateDialogFragment when yes is tapped
         */
        void onSaveFilters();
    }

}
