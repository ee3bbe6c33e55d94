package com.elvalia.ghosthuntertools.Fragments.DialogFragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.elvalia.ghosthuntertools.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 *  This Fragment class handles the "Save image to evidence" fragment dialog box
 */

public class SaveImageDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Set in onAttach from the host activity. The save button reports through it, so the host must
     * implement SaveImageCallBack or attaching throws ClassCastException.
     */
    private SaveImageCallBack mSaveImageCallBack;
    private Button mDateButton;
    /**
     * Stays an empty string until the user picks a date, so the callback receives an empty string
     * when no date was chosen.
     */
    private String mDateGiven = "";
    private String mFilePath = "";
    /**
     * Holds the host activity so the date picker dialog can be built with it as its context.
     */
    private Context mContext; // used for date picker dialog

    // The container Activity must implement this interface so the fragment can deliver messages
    public interface SaveImageCallBack {
        // declaration of abstract method
        void onSaveImageToEvidence(String imageName, String imageNotes, String dateGiven, String filePath);
    }

    // Override the Fragment.onAttach() method to instantiate the SaveImageCallBack
    @Override
    public void onAttach (Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Get reference to the parent activity
            mContext = activity;
            // Instantiate the SaveImageCallBack so we can send events to the host
            mSaveImageCallBack = (SaveImageCallBack) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hide the status bar
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        return super.onCreateView (inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        // The caller must put the image path in the arguments under "image_path". getArguments()
        // returns null when no arguments were set, so a missing bundle fails here.
        mFilePath = getArguments().getString("image_path");

        // Display the layout for this dialog box
        final Dialog dialog = new Dialog(getActivity());
        // Remove the titlebar from the dialog (uses custom one)
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Must stay after requestFeature above. Android rejects window feature requests once
        // content has been set.
        dialog.setContentView(R.layout.alert_dialog_save_image);
        Button saveBtn = (Button) dialog.findViewById(R.id.yes_no_ok_btn);
        Button cancelBtn = (Button) dialog.findViewById(R.id.yes_no_cancel_btn);
        final EditText imageNameEditText = (EditText) dialog.findViewById(R.id.image_name);
        final EditText imageNotesEditText = (EditText) dialog.findViewById(R.id.image_notes);
        // Kept as a field so onDateSet can update its label after the picker closes.
        mDateButton = (Button) dialog.findViewById(R.id.save_image_date_btn);

        // Set title edittext to be autofocused when the dialog shows
        imageNameEditText.requestFocus();
        // Forces the soft keyboard open so the title can be typed at once. Both the save and
        // cancel handlers hide it again.
        InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);

        // When the save button is clicked, send the given information back to the host activity
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after either toast below, so the user can correct the
                // title. Only a non-empty title without "/" reaches the callback.
                String imageName = imageNameEditText.getText().toString();

                // If the image title is blank or has the "/" character then issue a toast to the user
                if (imageName.isEmpty()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.toast_no_title_given_image), Toast.LENGTH_SHORT).show();
                } else if (imageName.contains("/")) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.toast_invalid_char), Toast.LENGTH_SHORT).show();
                } else {
                    // Hide the keyboard after the save button has been pressed
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(imageNameEditText.getWindowToken(), 0);

                    // The dialog is dismissed before the host is notified. The title is read again
                    // from the field, which gives the same value as imageName.
                    dialog.dismiss();
                    mSaveImageCallBack.onSaveImageToEvidence(imageNameEditText.getText().toString(), imageNotesEditText.getText().toString(), mDateGiven, mFilePath);
                }
            }
        });

        // When the cancel button is clicked close the dialog
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide the keyboard after the cancel button has been pressed
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(imageNameEditText.getWindowToken(), 0);

                dialog.dismiss();
            }
        });

        // Show the date picker dialog when the date button is pressed
        mDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });

        // Make the dialog background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        return dialog;
    }

    /**
     * This method creates the date picker dialog so that the user can pick a date
     */

    private void showDatePickerDialog() {
        // Uses the default time zone so the picker opens on the local current date.
        Calendar c = Calendar.getInstance(TimeZone.getDefault());

        DatePickerDialog dialog = new DatePickerDialog(
                mContext,
                this,
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)
        );

        // Display the date picker dialog
        dialog.show();
    }

    /**
     * Calendar months are zero-based, hence month + 1. Month 0 on day 7 gives "07-01-" followed by
     * the year: the dd-MM-yyyy text the other evidence is saved and grouped under.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Show the picked date on the date button
        String givenDateString = String.format(Locale.ENGLISH, "%02d-%02d-%d", day, month + 1, year);
        mDateButton.setText(getString(R.string.date_label) + givenDateString);

        // Store the picked date as a string
        try {
            // This text is what the save button passes back to the host as dateGiven.
            mDateGiven = givenDateString;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
