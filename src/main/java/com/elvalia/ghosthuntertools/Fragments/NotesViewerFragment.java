/*
 * Shows an evidence item's notes in a field that stays read-only until edit is pressed, then saves
 * the text through a repository and posts a reload event. The host activity must implement
 * CallBackInterface: onAttach casts it, onCreateView blocks paging, and saving or closing allows
 * paging again. Edit mode survives recreation through the saved instance state. Between onStart
 * and onStop the fragment receives EventBus events that replace the text or close it. Closing
 * while editing opens a dialog; a real close hides the keyboard, removes the fragment with an
 * animation and notifies the host.
 */
package com.elvalia.ghosthuntertools.Fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvalia.ghosthuntertools.DAO.Repository;
import com.elvalia.ghosthuntertools.Events.MessageLoadEvidenceEvent;
import com.elvalia.ghosthuntertools.Events.MessageNotesEvent;
import com.elvalia.ghosthuntertools.Events.OnCloseNotesEvent;
import com.elvalia.ghosthuntertools.Fragments.DialogFragments.StillEditingNotesDialogFragment;
import com.elvalia.ghosthuntertools.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NotesViewerFragment extends Fragment {
    /**
     * Set in onAttach, which runs before onCreateView uses it to block paging.
     */
    private CallBackInterface mCallBackInterface;
    private View mView;
    /**
     * Assigned each time the view is built. Because it is static, all instances of this fragment
     * share one repository.
     */
    private static Repository mRepository;
    /**
     * Read from the "evidence_id" argument and parsed with Long.valueOf on save, so a null or
     * non-numeric id only fails at that point.
     */
    private String mEvidenceId;
    /**
     * True while the text is editable; written to KEY_EDITING so a recreated fragment reopens in
     * the same mode.
     */
    private boolean mEditing;
    private final String KEY_EDITING = "editing_key";

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and are null until the view is
     * built.
     */
    @Bind(R.id.notes_body)
    EditText mNotesBody;

    @Bind(R.id.save_fab)
    FloatingActionButton saveNotesButton;

    @Bind(R.id.edit_fab)
    FloatingActionButton editNoteButton;

    @Bind(R.id.scroll_view)
    ScrollView mainScrollView;

    public NotesViewerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mCallBackInterface.onBlockPaging();
        mView = inflater.inflate(R.layout.fragment_notes_viewer, container, false);
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Must come before any use of the bound fields below.
        ButterKnife.bind(this, mView);

        Bundle bundle = getArguments();
        if (bundle != null){
            // With no arguments the body stays empty and mEvidenceId stays null.
            mNotesBody.setText(bundle.getString("notes"));
            mEvidenceId = bundle.getString("evidence_id");
        }

        if (savedInstanceState != null) {
            mEditing = savedInstanceState.getBoolean(KEY_EDITING);
        }else{
            mEditing = false;
        }

        mRepository = new Repository();

        // Repeats the steps of OnEditNotes, so a recreated fragment shows the keyboard and the
        // save button again.
        if (mEditing) {
            // Check if was editing
            mEditing = true;
            mNotesBody.requestFocus();
            saveNotesButton.setVisibility(View.VISIBLE);
            editNoteButton.setVisibility(View.INVISIBLE);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            mNotesBody.setEnabled(true);

            // Move the cursor at the end of the edittext
            int position = mNotesBody.getText().length();
            // Example: for the text "abc" the length is 3, so selection (3, 3) puts the cursor
            // after 'c'.
            mNotesBody.setSelection(position, position);

        } else {
            // Not editing
            saveNotesButton.setVisibility(View.INVISIBLE);

            // Read-only mode only hides save and disables the field; the edit button keeps the
            // visibility set by the layout.
            mNotesBody.setEnabled(false);
        }
        return mView;
    }

    @OnClick(R.id.edit_fab)
    public void OnEditNotes(View view){
        // Setting the flag here lets onSaveInstanceState record edit mode.
        mEditing = true;
        mNotesBody.requestFocus();
        saveNotesButton.setVisibility(View.VISIBLE);
        editNoteButton.setVisibility(View.INVISIBLE);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard without the user tapping the field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        mNotesBody.setEnabled(true);

        int position = mNotesBody.getText().length();
        mNotesBody.setSelection(position, position);
    }

    /**
     * Any exception, including a null or non-numeric evidence id, ends in a toast with its
     * message. The steps after the failing one are skipped, so edit mode and the paging block stay.
     */
    @OnClick(R.id.save_fab)
    public void OnSaveNotes(View view){
        // Save button
        try {
            // Update database with new changes
            mRepository.updateEvidenceHeaderNotes(Long.valueOf(mEvidenceId), mNotesBody.getText().toString());

            // Allow paging
            mCallBackInterface.onAllowPaging();
            // Update data
            mEditing = false;
            // The evidence list shows the new notes.
            EventBus.getDefault().post(new MessageLoadEvidenceEvent(true));

            // Toast notification
            Toast toast = Toast.makeText(getActivity(), "Notes Updated", Toast.LENGTH_SHORT);
            toast.show();

            // Hide keyboard
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mNotesBody.getWindowToken(), 0);

            // Hide cursor
            mNotesBody.clearFocus();

            // Showing the edit button again also tells OnCloseFragment that editing has ended.
            saveNotesButton.setVisibility(View.INVISIBLE);
            editNoteButton.setVisibility(View.VISIBLE);
            mNotesBody.setEnabled(false);

            // Returns the view to the top of the notes after the save.
            mainScrollView.smoothScrollTo(0, 0);
        }catch (Exception ex){
            Toast toast = Toast.makeText(getActivity(), "Could not save changes " + ex.getMessage(), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @OnClick(R.id.close_fab)
    public void OnCloseFragment(View view){
        // Close Fragment
        // A hidden edit button means edit mode is on. In that case a dialog asks the user instead
        // of closing straight away, and paging stays blocked unless it confirms.
        if (editNoteButton.getVisibility() != View.VISIBLE) {
            DialogFragment still_editing = new StillEditingNotesDialogFragment();
            still_editing.show(getActivity().getFragmentManager(), "tag");
        } else {
            // closeFragment calls onAllowPaging as well, so the host gets this call twice on this
            // path.
            mCallBackInterface.onAllowPaging();
            closeFragment();
        }
    }

    /**
     * Replaces the shown text without saving it; it arrives only while the fragment is registered,
     * from onStart to onStop.
     */
    @Subscribe
    public void onDisplayNotes(MessageNotesEvent event){
        String notes = event.getNote();
        mNotesBody.setText(notes);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement the interface fails here, with a message that names
            // the activity.
            mCallBackInterface = (CallBackInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Performs the same steps as the private closeFragment, so any poster of OnCloseNotesEvent can
     * close the fragment without the edit-mode check in OnCloseFragment.
     */
    @Subscribe
    public void closeFragment(OnCloseNotesEvent event){
        mCallBackInterface.onAllowPaging();
        // Hide keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mNotesBody.getWindowToken(), 0);

        FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.pop_down, R.anim.pop_down);
        ft.remove(this).commit();

        // Notify the host activity
        mCallBackInterface.onCloseFragment();
    }

    public interface CallBackInterface {
        void onBlockPaging();
        void onAllowPaging();
        void onCloseFragment();
    }

    /**
     * Used by the close button when not in edit mode.
     */
    private void closeFragment(){
        mCallBackInterface.onAllowPaging();
        // Hide keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mNotesBody.getWindowToken(), 0);

        FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.pop_down, R.anim.pop_down);
        ft.remove(this).commit();

        // Notify the host activity
        mCallBackInterface.onCloseFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the UI state via writing KEY_EDITING, which is 'true' if the user is editing.
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_EDITING, mEditing);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps the two subscriber methods from
        // running while the fragment is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
