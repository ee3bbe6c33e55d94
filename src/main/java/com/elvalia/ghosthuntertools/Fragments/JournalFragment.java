/*
 * Shows one project's journal entries in a RecyclerView and runs the create, edit, view, sort,
 * discard and delete flows for them. Entries, the sort choice and every edit are kept in the
 * Repository, and the list is rebuilt from it through getJournalEntries after each change.
 * Starting a create or edit sets mIsEditing, blocks paging through the host activity, and swaps in
 * an adapter that holds only the active entry. After a short delay it wires that card so its
 * watchers, date picker and coordinates button write to mActiveJournalId. Dialogs and cards report
 * back through EventBus events, which arrive only between onStart and onStop.
 */
package com.elvalia.ghosthuntertools.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvalia.ghosthuntertools.Activities.Constants;
import com.elvalia.ghosthuntertools.Adapters.RecyclerViewJournalAdapter;
import com.elvalia.ghosthuntertools.DAO.Repository;
import com.elvalia.ghosthuntertools.Events.CloseSoftKeyboardEvent;
import com.elvalia.ghosthuntertools.Events.JournalAudioSavedEvent;
import com.elvalia.ghosthuntertools.Events.MessageDeleteJournalEntryEvent;
import com.elvalia.ghosthuntertools.Events.MessageEditJournalEntryEvent;
import com.elvalia.ghosthuntertools.Events.OnDeleteJournalEvent;
import com.elvalia.ghosthuntertools.Events.OnDiscardJournalEvent;
import com.elvalia.ghosthuntertools.Events.OnViewJournalEvent;
import com.elvalia.ghosthuntertools.Fragments.DialogFragments.JournalDeleteDialogFragment;
import com.elvalia.ghosthuntertools.Fragments.DialogFragments.JournalDiscardDialogFragment;
import com.elvalia.ghosthuntertools.Models.JournalEntry;
import com.elvalia.ghosthuntertools.R;
import com.elvalia.ghosthuntertools.Utilities.Comparators.BetweenDatesEntryComparer;
import com.elvalia.ghosthuntertools.Utilities.Comparators.NewestFirstDateMsComparator;
import com.elvalia.ghosthuntertools.Utilities.Comparators.OldestFirstDateMsComparator;
import com.elvalia.ghosthuntertools.Utilities.GPSTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also acts as the date picker listener and as the click listener for the sort popup items.
 */
public class JournalFragment extends Fragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    /**
     * Static, so every instance of this fragment shares it, and each call to onCreateView replaces
     * it with a new Repository.
     */
    private static Repository mRepository;
    /**
     * Replaced by a single-entry adapter while an entry is created or edited; refreshRecyclerView
     * later refills whichever adapter is current with the full sorted list.
     */
    RecyclerViewJournalAdapter mRecyclerViewJournalAdapter;
    View mView;
    RecyclerView mJournalRecyclerView;
    /**
     * True from the start of a create or edit until it is finished or discarded; a create attempt
     * while it is true only shows a toast.
     */
    private boolean mIsEditing;
    private String mProjectIdentifier;
    private String mProjectName;
    /**
     * Kept so onClick can dismiss the popup once an item is chosen; it stays null until the sort
     * menu has been opened once.
     */
    PopupWindow journalSortByPopupWindow;
    /**
     * Id of the entry that the text watchers, date picker and coordinates button write to; it is
     * set when a create or edit begins and is not cleared afterwards.
     */
    private long mActiveJournalId;
    /**
     * These six views belong to the card currently being wired and are looked up again each time a
     * card is activated.
     */
    private Button mDateButton;
    private Button mCoordsButton;
    private Button mAudioButton;
    private EditText mTitleLabel;
    private EditText mContentLabel;
    private EditText mLocationLabel;
    /**
     * Recreated by addTextWatchers on every create or edit, so removeTextWatchers must run while
     * these fields still hold the instances attached to the previous card.
     */
    private TextWatcher mTitleTextWatcher;
    private TextWatcher mLocationTextWatcher;
    private TextWatcher mContentTextWatcher;
    /**
     * Recreated together with the watchers, so the location prefix logic always uses the current
     * location watcher.
     */
    private View.OnFocusChangeListener locationFocusListener;

    // Call back interface, used to update the view pager so user cannot page whilst journal entry being made
    public interface CallBackInterface {
        void onBlockPaging();

        void onAllowPaging();

        void onStartEditingJournal();

        void onStopEditingJournal();
    }

    /**
     * Host activity, cast in onAttach; every pager and editing call goes through it, so the
     * fragment must be attached before any handler runs.
     */
    private CallBackInterface mCallBackInterface;

    @Override
    public void onStart() {
        super.onStart();
        // From here on the @Subscribe methods receive events; anything posted while the fragment
        // is stopped never reaches them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // restore orientation setting
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        mView = inflater.inflate(R.layout.fragment_journal, container, false);

        // get project details and Create data access object
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mProjectIdentifier = bundle.getString("project_identifer", null);
            mProjectName = bundle.getString("project_name", null);
        }

        // Because the field is static, a new view for any instance replaces the repository that
        // all instances use.
        mRepository = new Repository();

        // Get RecyclerView reference and init params
        mJournalRecyclerView = (RecyclerView) mView.findViewById(R.id.journal_card_list);
        mJournalRecyclerView.setHasFixedSize(false);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mJournalRecyclerView.setLayoutManager(llm);

        // The first list is built in the stored sort order for this project.
        mRecyclerViewJournalAdapter = new RecyclerViewJournalAdapter(getJournalEntries());
        mJournalRecyclerView.setAdapter(mRecyclerViewJournalAdapter);

        // bind buttons
        ButterKnife.bind(this, mView);

        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // If the host activity does not implement CallBackInterface, a ClassCastException is
            // thrown, so the fragment can only run inside such an activity.
            mCallBackInterface = (CallBackInterface) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }


    //
    // begin listener methods and refresh
    //
    @OnClick(R.id.journal_sortby_btn)
    public void OnNewJournalSortBy(final View view) {

        // The empty check uses the raw list, before sorting or filtering, so the menu opens
        // whenever the project has any entry, even if the week or month filter currently shows
        // none.
        List<JournalEntry> journalEntries = mRepository.getAllJournalEntriesForProject(mProjectIdentifier);

        // The toast text is centred only when its default message view is found.
        if (journalEntries.size() < 1) {
            Toast toast = Toast.makeText(getActivity(), "No journal entries available to sort", Toast.LENGTH_SHORT);
            TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
            if (v != null) {
                v.setGravity(Gravity.CENTER);
            }
            toast.show();
        } else {

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.journal_menu, null);

            // A new popup is built on every tap, and the field then points at the newest one so
            // onClick dismisses that one.
            journalSortByPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Removes default background.
            journalSortByPopupWindow.setBackgroundDrawable(new BitmapDrawable());

            // Set popup window to properly dismissing under certain conditions
            // i.e., when screen is touched or when popup window menu item is clicked.
            journalSortByPopupWindow.setOutsideTouchable(true);

            // Registers a listener to be called when the window is dismissed by user.
            journalSortByPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                public void onDismiss() {
                }
            });

            // Set up listeners for the various sortby items
            TextView sortAllMenuItem = (TextView) popupView.findViewById(R.id.show_all_entries);
            // The fragment itself handles these clicks; onClick tells the four items apart by view
            // id.
            sortAllMenuItem.setOnClickListener(this);
            TextView sortOldestMenuItem = (TextView) popupView.findViewById(R.id.show_oldest_entries);
            sortOldestMenuItem.setOnClickListener(this);
            TextView sortWeeksMenuItem = (TextView) popupView.findViewById(R.id.show_weeks_entries);
            sortWeeksMenuItem.setOnClickListener(this);
            TextView sortMonthsMenuItem = (TextView) popupView.findViewById(R.id.show_months_entries);
            sortMonthsMenuItem.setOnClickListener(this);

            // highlight the current selection in menu
            String currentSortState = mRepository.getJournalEntrySortState(mProjectIdentifier);

            // Each item whose constant equals the stored state gets the selected colour and the
            // rest stay white; a state that matches none of the four leaves all of them white.
            int selectedColor = getResources().getColor(R.color.LightSeaGreen);
            int unselectedColor = getResources().getColor(R.color.white);

            if (currentSortState.equals(Constants.JOURNAL_SORT_BY_NEWEST_DATE_FIRST)) {
                sortAllMenuItem.setTextColor(selectedColor);
            } else {
                sortAllMenuItem.setTextColor(unselectedColor);
            }

            if (currentSortState.equals(Constants.JOURNAL_SORT_BY_OLDEST_DATE_FIRST)) {
                sortOldestMenuItem.setTextColor(selectedColor);
            } else {
                sortOldestMenuItem.setTextColor(unselectedColor);
            }
            if (currentSortState.equals(Constants.JOURNAL_SORT_BY_WEEK)) {
                sortWeeksMenuItem.setTextColor(selectedColor);
            } else {
                sortWeeksMenuItem.setTextColor(unselectedColor);
            }
            if (currentSortState.equals(Constants.JOURNAL_SORT_BY_MONTH)) {
                sortMonthsMenuItem.setTextColor(selectedColor);
            } else {
                sortMonthsMenuItem.setTextColor(unselectedColor);
            }

            journalSortByPopupWindow.showAsDropDown(view);
        }
    }

    /**
     * Handles the sort menu items: it stores the chosen state for this project and then reloads
     * the list, so the new order or filter shows at once.
     */
    @Override
    public void onClick(View v) {

        // Dismisses the popup sortby menu..
        if (journalSortByPopupWindow != null) {
            journalSortByPopupWindow.dismiss();
        }

        // An id outside these four cases stores nothing, but the list is still refreshed.
        switch (v.getId()) {

            case R.id.show_all_entries:
                mRepository.updateJournalEntrySortState(mProjectIdentifier, Constants.JOURNAL_SORT_BY_NEWEST_DATE_FIRST);
                break;
            case R.id.show_oldest_entries:
                mRepository.updateJournalEntrySortState(mProjectIdentifier, Constants.JOURNAL_SORT_BY_OLDEST_DATE_FIRST);
                break;
            case R.id.show_weeks_entries:
                mRepository.updateJournalEntrySortState(mProjectIdentifier, Constants.JOURNAL_SORT_BY_WEEK);
                break;
            case R.id.show_months_entries:
                mRepository.updateJournalEntrySortState(mProjectIdentifier, Constants.JOURNAL_SORT_BY_MONTH);
                break;
        }

        refreshRecyclerView();
    }

    /**
     * Updates the current adapter in place rather than making a new one; after a create or edit,
     * this turns the single-entry adapter back into the full list.
     */
    private void refreshRecyclerView() {
        // update the recyclerview
        List<JournalEntry> journalEntries = getJournalEntries();
        mRecyclerViewJournalAdapter.updateData(journalEntries);
    }

    /**
     * Loads every entry of the project and applies the stored sort state. Both date orders sort
     * the loaded list in place, while week and month replace it with the list that
     * BetweenDatesEntryComparer returns. A state that matches none of the four constants leaves
     * the entries in repository order.
     */
    private List<JournalEntry> getJournalEntries() {

        List<JournalEntry> journalEntries = mRepository.getAllJournalEntriesForProject(mProjectIdentifier);

        // get the user sort preference and apply sorting
        String sortState = mRepository.getJournalEntrySortState(mProjectIdentifier);

        if (sortState.equals(Constants.JOURNAL_SORT_BY_NEWEST_DATE_FIRST)) {
            Collections.sort(journalEntries, new NewestFirstDateMsComparator());
        } else if (sortState.equals(Constants.JOURNAL_SORT_BY_OLDEST_DATE_FIRST)) {
            Collections.sort(journalEntries, new OldestFirstDateMsComparator());
        } else if (sortState.equals(Constants.JOURNAL_SORT_BY_WEEK)) {
            BetweenDatesEntryComparer comparer = new BetweenDatesEntryComparer();
            journalEntries = comparer.getWeeksEntries(journalEntries);
        } else if (sortState.equals(Constants.JOURNAL_SORT_BY_MONTH)) {
            BetweenDatesEntryComparer comparer = new BetweenDatesEntryComparer();
            journalEntries = comparer.getMonthsEntries(journalEntries);
        }

        return journalEntries;
    }

    /**
     * Paging is blocked first, even when the request is refused because another edit is open, so
     * the pager stays locked for that open edit as well.
     */
    @OnClick(R.id.journal_entry_btn)
    public void OnNewJournalEntry(final View view) {

        mCallBackInterface.onBlockPaging();

        if (mIsEditing) {
            Toast toast = Toast.makeText(getActivity(), R.string.finish_edit_first, Toast.LENGTH_LONG);
            TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
            if (v != null) {
                v.setGravity(Gravity.CENTER);
            }
            toast.show();
        } else {
            mCallBackInterface.onStartEditingJournal();
            Toast.makeText(getActivity(), R.string.new_entry_created, Toast.LENGTH_SHORT).show();
            mIsEditing = true;
            // This must run before the card is activated, because activateCreatedJournal attaches
            // the watcher objects that this call creates.
            resetListeners();

            // save new entry and get reference id
            JournalEntry journalEntry = saveNewJournalEntry();
            // The blank entry is saved right away so that keystrokes can be written to it by id;
            // discarding it deletes it again.
            mActiveJournalId = journalEntry.getId();
            updateRecyclerViewNewEntry(journalEntry);
        }
    }

    /**
     * The new adapter holds only the new entry, so the card at child index 0 is the one being
     * created.
     */
    private void updateRecyclerViewNewEntry(JournalEntry newJournalEntry) {

        // change the recyclerview adapter to reflect the editing situation
        List<JournalEntry> activeJournalEntry = new ArrayList<>();
        activeJournalEntry.add(newJournalEntry);

        mRecyclerViewJournalAdapter = new RecyclerViewJournalAdapter(activeJournalEntry);
        mJournalRecyclerView.setAdapter(mRecyclerViewJournalAdapter);

        final Handler handler = new Handler();
        // The 50 ms delay gives the RecyclerView a layout pass to create the card for the new
        // adapter before getChildAt(0) reads it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View activeCardItemView = mJournalRecyclerView.getChildAt(0);
                activateCreatedJournal(activeCardItemView);
            }
        }, 50);
    }

    /**
     * Order matters. Removal uses the watcher instances still attached to the previous card, and
     * only then are fresh ones made. If the order were reversed, the old watchers would stay
     * attached and keep writing to the new active id.
     */
    private void resetListeners() {
        // reset listeners to ensure save occurs while editing
        removeTextWatchers();
        addTextWatchers();
        addFocusListeners();
    }

    private JournalEntry saveNewJournalEntry() {
        return mRepository.saveNewJournalEntryToDatabase(mProjectIdentifier);
    }

    /**
     * Wires the edit-mode card of a newly created entry: it finds the fields and buttons, attaches
     * the current watchers and focus listener, and sets up the finish and discard buttons.
     */
    private void activateCreatedJournal(View activeCardItemView) {

        final RelativeLayout standardModeContainer =
                (RelativeLayout) activeCardItemView.findViewById(R.id.standard_mode_container);

        final RelativeLayout editModeContainer =
                (RelativeLayout) activeCardItemView.findViewById(R.id.edit_mode_container);

        // get and configure buttons
        mAudioButton = (Button) activeCardItemView.findViewById(R.id.audio_content_button);
        mDateButton = (Button) activeCardItemView.findViewById(R.id.set_date_button);
        mDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });
        mCoordsButton = (Button) activeCardItemView.findViewById(R.id.location_coordinates_button);
        mCoordsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLocationPermissions(mCoordsButton);
            }
        });

        // get and configure text views
        mTitleLabel = (EditText) activeCardItemView.findViewById(R.id.title_label);
        mContentLabel = (EditText) activeCardItemView.findViewById(R.id.journal_entry_content);
        mLocationLabel = (EditText) activeCardItemView.findViewById(R.id.location_label);
        mTitleLabel.addTextChangedListener(mTitleTextWatcher);
        mContentLabel.addTextChangedListener(mContentTextWatcher);
        mLocationLabel.addTextChangedListener(mLocationTextWatcher);
        mLocationLabel.setOnFocusChangeListener(locationFocusListener);

        final Button editCompleteButton = (Button) activeCardItemView.findViewById(R.id.edit_complete_journal_button);
        // Finishing clears the editing state and removes the watchers before any stored update or
        // list rebuild. It then stamps the creation time only at this point, not when the blank
        // entry was saved, marks the entry ACTIVE, and reloads the full list into the current
        // adapter.
        editCompleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // its finished so update everything
                mCallBackInterface.onStopEditingJournal();
                mCallBackInterface.onAllowPaging();
                mIsEditing = false;
                removeTextWatchers();

                // stamp entry with creation time
                mRepository.stampJournalEntryCreationTime(mActiveJournalId, System.currentTimeMillis());
                mRepository.updateJournalEntry(mActiveJournalId, Repository.JournalUpdateType.ACTIVE, "");
                closeKeyboard();
                // update the UI
                editModeContainer.setVisibility(View.INVISIBLE);
                standardModeContainer.setVisibility(View.VISIBLE);

                Toast.makeText(getActivity(), R.string.journal_entry_created, Toast.LENGTH_SHORT).show();

                refreshRecyclerView();
            }
        });

        final Button discardNewEditButton = (Button) activeCardItemView.findViewById(R.id.discard_edit_journal_button);
        discardNewEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog fragment with discard button which will allow user to confirm discard.
                // If Discard pressed, onDiscardJournalEvent deletes the active journal as the user wasn't completing it,
                // and ends the editing state and the text watchers.
                showJournalDiscardWarningDialog(mActiveJournalId);
            }
        });
    }

    /**
     * The dialog receives the id under active_journal_id; nothing is deleted at this step.
     */
    private void showJournalDiscardWarningDialog(long activeJournalId) {
        Bundle bundle = new Bundle();
        bundle.putLong("active_journal_id", activeJournalId);
        JournalDiscardDialogFragment journalDiscardDialogFragment = new JournalDiscardDialogFragment();
        journalDiscardDialogFragment.setArguments(bundle);
        journalDiscardDialogFragment.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    /**
     * Deletes the entry whose id the event carries, not necessarily mActiveJournalId.
     */
    @Subscribe
    public void onDiscardJournalEvent(OnDiscardJournalEvent event) {
        // allow user to pager after this journal is finished
        mCallBackInterface.onAllowPaging();
        mCallBackInterface.onStopEditingJournal();
        mIsEditing = false;
        // Watchers come off before the list is rebuilt, so the card bound again to another entry
        // does not write into the deleted one.
        removeTextWatchers();
        closeKeyboard();

        mRepository.deleteJournalEntry(event.getJournalId());

        refreshRecyclerView();
    }

    @Subscribe
    public void onViewJournalEvent(OnViewJournalEvent event) {

        // set the view of the selected item

        // Get the id of the journal which is being viewed.
        final TextView entryIdTextView = (TextView) event.getActiveView().findViewById(R.id.entry_id);
        String id = entryIdTextView.getText().toString();
        // Long.valueOf throws NumberFormatException if the card's entry_id text is not a number.
        final JournalEntry journalEntry = mRepository.getJournalEntry(Long.valueOf(id));

        // change visible state for this item only
        if (journalEntry.viewing) {
            // Both branches store the flipped viewing flag and reload the list; only the new value
            // differs.
            journalEntry.viewing = false;
            mRepository.updateGivenJournalEntry(journalEntry);
            refreshRecyclerView();
        } else {
            journalEntry.viewing = true;
            mRepository.updateGivenJournalEntry(journalEntry);
            refreshRecyclerView();
        }

        // Called on the same adapter that refreshRecyclerView has just updated.
        mRecyclerViewJournalAdapter.notifyDataSetChanged();
    }

    /**
     * Starts editing an existing entry with the same locking and watcher reset as a new entry. The
     * entry is found from the card's entry_id text and stored as EDITING before the single-entry
     * adapter is built from it.
     */
    @Subscribe
    public void onBeginJournalEditEvent(MessageEditJournalEntryEvent event) {

        mCallBackInterface.onBlockPaging();
        mIsEditing = true;
        mCallBackInterface.onStartEditingJournal();

        // reset listeners to ensure save occurs while editing
        resetListeners();

        // toast saying editing
        Toast.makeText(getActivity(), "Editing Mode", Toast.LENGTH_SHORT).show();

        // Get the id of the journal which is being edited.
        final TextView entryIdTextView = (TextView) event.getActiveView().findViewById(R.id.entry_id);
        String id = entryIdTextView.getText().toString();
        // Set before any field is wired, so the first keystroke already writes to this entry.
        mActiveJournalId = Long.valueOf(id);
        JournalEntry journalEntry = mRepository.getJournalEntry(Long.valueOf(id));
        journalEntry.entryState = "EDITING";
        mRepository.updateGivenJournalEntry(journalEntry);

        List<JournalEntry> activeJournalEntry = new ArrayList<>();
        activeJournalEntry.add(journalEntry);

        mRecyclerViewJournalAdapter = new RecyclerViewJournalAdapter(activeJournalEntry);
        mJournalRecyclerView.setAdapter(mRecyclerViewJournalAdapter);

        // The same 50 ms wait as for a new entry, before the card at index 0 is wired.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View activeCardItemView = mJournalRecyclerView.getChildAt(0);
                activeJournalBeingEdited(activeCardItemView);
            }
        }, 50);

    }

    /**
     * Unlike activateCreatedJournal, this uses second_edit_complete_journal_button, wires no
     * discard button and stamps no creation time when editing finishes.
     */
    public void activeJournalBeingEdited(View activeCardItemView) {

        // get buttons and add clicks
        final Button editCompleteButton = (Button) activeCardItemView.findViewById(R.id.second_edit_complete_journal_button);
        editCompleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // journal complete, reset editing mode and allow paging
                mCallBackInterface.onAllowPaging();
                mCallBackInterface.onStopEditingJournal();
                mIsEditing = false;
                removeTextWatchers();

                // copy the current active object and update the edited entry
                mRepository.updateJournalEntry(mActiveJournalId, Repository.JournalUpdateType.ACTIVE, "");

                closeKeyboard();

                // update the UI To See Changes
                // get list of all journal entries from DB for this project and redraw recyclerview
                Toast.makeText(getActivity(), R.string.journal_entry_updated, Toast.LENGTH_SHORT).show();

                refreshRecyclerView();
            }
        });

        mDateButton = (Button) activeCardItemView.findViewById(R.id.set_date_button);
        mDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });


        mCoordsButton = (Button) activeCardItemView.findViewById(R.id.location_coordinates_button);
        mCoordsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLocationPermissions(mCoordsButton);
            }
        });

        // get text views
        mTitleLabel = (EditText) activeCardItemView.findViewById(R.id.title_label);
        mContentLabel = (EditText) activeCardItemView.findViewById(R.id.journal_entry_content);
        mLocationLabel = (EditText) activeCardItemView.findViewById(R.id.location_label);
        mAudioButton = (Button) activeCardItemView.findViewById(R.id.audio_content_button);
        mTitleLabel.addTextChangedListener(mTitleTextWatcher);
        mContentLabel.addTextChangedListener(mContentTextWatcher);
        mLocationLabel.addTextChangedListener(mLocationTextWatcher);
        mLocationLabel.setOnFocusChangeListener(locationFocusListener);
    }

    @Subscribe
    public void onDeleteJournalEntryEvent(MessageDeleteJournalEntryEvent event) {
        // User has selected the entry they wish to delete, now display alert to confirm
        showJournalDeleteWarningDialog(event.getActiveJournalEntryId());
    }

    private void showJournalDeleteWarningDialog(String activeJournalEntryId) {
        Bundle bundle = new Bundle();
        // Long.valueOf throws NumberFormatException if the event carries an id that is not a
        // number.
        bundle.putLong("active_journal_id", Long.valueOf(activeJournalEntryId));
        JournalDeleteDialogFragment journalDeleteDialogFragment = new JournalDeleteDialogFragment();
        journalDeleteDialogFragment.setArguments(bundle);
        journalDeleteDialogFragment.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    /**
     * The toast reports the repository's boolean result, and the list is reloaded in both cases so
     * it matches what is stored.
     */
    @Subscribe
    public void confirmedDeleteJournalEntry(OnDeleteJournalEvent event) {
        if (mRepository.deleteJournalEntry(event.getJournalId())) {
            Toast.makeText(getActivity(), R.string.entry_deleted, Toast.LENGTH_LONG).show();
            refreshRecyclerView();
        } else {
            Toast.makeText(getActivity(), R.string.could_not_delete_entry, Toast.LENGTH_LONG).show();
            refreshRecyclerView();
        }
    }

    /**
     * mAudioButton stays null until a card has been activated for create or edit, so an audio
     * event before that changes nothing.
     */
    @Subscribe
    public void onJournalAudioSaveEvent(JournalAudioSavedEvent event) {
        // as will be in edit mode check if the button has been found
        if (mAudioButton != null)
            mAudioButton.setText(R.string.audio_set);
    }

    /**
     * Opens on today's date in the default time zone; the chosen date comes back through onDateSet
     * on this fragment.
     */
    private void showDatePickerDialog() {
        closeKeyboard();
        final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        final DatePickerDialog dialog = new DatePickerDialog(
                getActivity(),
                this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // monthOfYear is zero-based, so it is raised by one, with no zero padding: day 5 of month
        // index 0 becomes "5-1-" followed by the year.
        String givenDateString = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
        mDateButton.setText("Date : " + givenDateString);

        try {
            // Convert to Calendar object and get ms time from epoch to use for sort algorithm
            Calendar cal = Calendar.getInstance();
            // dd-MM-yyyy still parses the unpadded day and month, because SimpleDateFormat ignores
            // the pattern letter count for numeric fields when dashes separate them. The result is
            // local midnight of that day in epoch milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            cal.setTime(sdf.parse(givenDateString));
            long givenDateTime = cal.getTimeInMillis();
            // Writes to mActiveJournalId, the entry whose card holds mDateButton.
            mRepository.updateJournalEntry(mActiveJournalId, givenDateTime);
        } catch (Exception e) {
            // If parsing fails, the error is only printed; the button text has already changed but
            // no date is stored.
            e.printStackTrace();
        }
    }

    /**
     * Fills the active entry's coordinates only when fine location is already granted. Otherwise
     * it only requests the permission, ActivityCompat sends the result to the activity, and this
     * call stores nothing.
     */
    public void requestLocationPermissions(Button coordsButton) {

        // hide the keyboard if it was being used
        closeKeyboard();

        String accessLocationFinePermission =
                Manifest.permission.ACCESS_FINE_LOCATION;
        int locationPermissionState = ContextCompat.checkSelfPermission(getActivity(),
                accessLocationFinePermission);

        // The list holds at most one permission here.
        List<String> permissions = new ArrayList<>();

        if (locationPermissionState != PackageManager.PERMISSION_GRANTED) {
            permissions.add(accessLocationFinePermission);
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(),
                    permissions.toArray(new String[permissions.size()]), Constants.REQUEST_LOCATION_PERMISSION);
        } else {
            // get location
            // create class object
            GPSTracker gps = new GPSTracker(getActivity());

            // check if GPS enabled
            if (gps.canGetLocation()) {

                String lat = String.valueOf(gps.getLatitude());
                String lon = String.valueOf(gps.getLongitude());
                // For example, latitude 51.5 and longitude -0.12 give "Coordinates : (Lat :  51.5)
                // (Long : -0.12)", and that same button text is what the repository stores.
                String coords = "Coordinates : (Lat : " + " " + lat + ")" + "  " + "(Long : " + lon + ")";

                coordsButton.setText(coords);
                mRepository.updateJournalEntry(mActiveJournalId, Repository.JournalUpdateType.COORDINATES, coordsButton.getText().toString());
            } else {
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                showNoLocationAlertDialog();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so only the OK button closes it; the transparent window
     * background lets the custom layout show without the default frame.
     */
    private void showNoLocationAlertDialog() {

        // custom dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_error, null);
        dialogBuilder.setView(dialogView);
        TextView messageText = (TextView) dialogView.findViewById(R.id.message_text);
        messageText.setText("You do not " + " appear to have your location services turned on " + " you can enable it via Android location services settings");

        Button okBtn = (Button) dialogView.findViewById(R.id.error_dialog_ok_btn);

        final AlertDialog errorAlert = dialogBuilder.create();
        errorAlert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorAlert.dismiss();
            }
        });

        errorAlert.setCancelable(false);
        errorAlert.show();
    }

    /**
     * After every change, each watcher saves the whole field text to whichever entry
     * mActiveJournalId names at that moment, not to the entry that was active when the watcher was
     * made.
     */
    private void addTextWatchers() {

        mTitleTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mRepository.updateJournalEntry(mActiveJournalId, Repository.JournalUpdateType.TITLE, mTitleLabel.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };

        mLocationTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mRepository.updateJournalEntry(mActiveJournalId, Repository.JournalUpdateType.LOCATION, mLocationLabel.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };

        mContentTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mRepository.updateJournalEntry(mActiveJournalId, Repository.JournalUpdateType.CONTENT, mContentLabel.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
    }

    /**
     * The null checks cover the first create or edit, before any card has been wired.
     */
    private void removeTextWatchers() {
        if (mTitleLabel != null) {
            mTitleLabel.removeTextChangedListener(mTitleTextWatcher);
        }
        if (mLocationLabel != null) {
            mLocationLabel.removeTextChangedListener(mLocationTextWatcher);
        }
        if (mContentLabel != null) {
            mContentLabel.removeTextChangedListener(mContentTextWatcher);
        }
    }

    /**
     * Acts only when the location field gains focus while empty. It inserts "Location : " with the
     * location watcher detached, so the prefix alone is not saved, then puts the cursor after it
     * and reattaches the watcher.
     */
    private void addFocusListeners() {

        locationFocusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Pre-Fill the location label with a label, i.e., "Location : "
                if (hasFocus && mLocationLabel.getText().toString().equals("")) {
                    mLocationLabel.removeTextChangedListener(mLocationTextWatcher);
                    mLocationLabel.setText("Location : " + mLocationLabel.getText());
                    int pos = mLocationLabel.getText().length();
                    mLocationLabel.setSelection(pos);
                    mLocationLabel.addTextChangedListener(mLocationTextWatcher);
                }
            }
        };
    }

    @Subscribe
    public void onCloseSoftKeyboardEvent(CloseSoftKeyboardEvent event) {
        closeKeyboard();
    }

    /**
     * Takes the window token from whichever view has focus in the activity; when no view has
     * focus, the keyboard is left as it is.
     */
    private void closeKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Each time this page becomes visible, the activity may rotate freely with the sensor, while
     * onCreateView resets the request to unspecified. The null check covers calls made before the
     * fragment is attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }
    }
}
