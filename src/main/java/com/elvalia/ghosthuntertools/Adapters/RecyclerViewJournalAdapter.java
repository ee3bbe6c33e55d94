/*
 * Binds a list of JournalEntry objects to inflated journal_item card rows and lays out each row
 * according to the entry's entryState string. There are three states, "INACTIVE", "EDITING" and
 * "ACTIVE", and each one shows, hides, enables or fills a different set of the holder's views.
 * Holders are recycled, so any property a branch does not set keeps the value from the last entry
 * bound to that holder. For any other state string, nothing but the id text is refreshed. The
 * adapter reads and mutates the same list object it was given, and updateData swaps that list's
 * contents in place.
 */
package com.elvalia.ghosthuntertools.Adapters;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvalia.ghosthuntertools.Models.JournalEntry;
import com.elvalia.ghosthuntertools.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecyclerViewJournalAdapter extends RecyclerView.Adapter<RecyclerViewJournalAdapter.RecyclerJournalViewHolder> {

    /**
     * The same list object the caller passed in. getItemCount and every bind read it, and
     * updateData clears and refills it, so the caller's list changes too.
     */
    List<JournalEntry> journalEntries;

    public RecyclerViewJournalAdapter(List<JournalEntry> journalEntries) {
        this.journalEntries = journalEntries;
    }

    /**
     * Replaces the contents of the held list in place, from a copy of the given one, as it may be
     * the held list itself. Then redraws every row because no finer change notice is sent.
     */
    public void updateData(List<JournalEntry> journalEntries) {
        // The copy is made before the clear, so the clear cannot empty the source when the caller
        // passes this adapter's own list back in.
        journalEntries = new ArrayList<>(journalEntries);
        this.journalEntries.clear();
        this.journalEntries.addAll(journalEntries);
        RecyclerViewJournalAdapter.this.notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerViewJournalAdapter.RecyclerJournalViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed only for layout parameters; attachToRoot is false because
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.journal_item, viewGroup, false);
        RecyclerViewJournalAdapter.RecyclerJournalViewHolder rjvh = new RecyclerViewJournalAdapter.RecyclerJournalViewHolder(v);
        return rjvh;
    }

    @Override
    public void onBindViewHolder(RecyclerJournalViewHolder recyclerJournalViewHolder, int i) {
        // Written for every state, before the state branches, so a recycled row never shows the
        // previous entry's id.
        recyclerJournalViewHolder.entryId.setText(journalEntries.get(i).getId().toString());
        // entryState is compared with equals on the entry's string, so a null state throws here
        // and an unknown state matches no branch.
        if (journalEntries.get(i).entryState.equals("INACTIVE")) {
            recyclerJournalViewHolder.mSetDateButton.setVisibility(View.VISIBLE);
            recyclerJournalViewHolder.mSetCoordinatesButton.setVisibility(View.VISIBLE);
            recyclerJournalViewHolder.mStandardModeContainer.setVisibility(View.INVISIBLE);
            recyclerJournalViewHolder.secondEditModeContainer.setVisibility(View.INVISIBLE);
            recyclerJournalViewHolder.editModeContainer.setVisibility(View.VISIBLE);
            recyclerJournalViewHolder.mDiscardButton.setVisibility(View.VISIBLE);
            recyclerJournalViewHolder.mDiscardText.setVisibility(View.VISIBLE);
        } else if (journalEntries.get(i).entryState.equals("EDITING")) {
            recyclerJournalViewHolder.contentContainer.setVisibility(View.VISIBLE);
            recyclerJournalViewHolder.mStandardModeContainer.setVisibility(View.INVISIBLE);
            recyclerJournalViewHolder.editModeContainer.setVisibility(View.VISIBLE);
            recyclerJournalViewHolder.mSetDateButton.setBackgroundColor(Color.WHITE);
            recyclerJournalViewHolder.mSetCoordinatesButton.setBackgroundColor(Color.WHITE);
            recyclerJournalViewHolder.mTitleLabel.setEnabled(true);
            recyclerJournalViewHolder.mContentLabel.setEnabled(true);
            recyclerJournalViewHolder.mLocationLabel.setEnabled(true);
            recyclerJournalViewHolder.mSetCoordinatesButton.setEnabled(true);
            recyclerJournalViewHolder.mSetDateButton.setEnabled(true);
            recyclerJournalViewHolder.mSetAudioButton.setEnabled(true);
            // This later call overrides the VISIBLE set a few lines above, so in this state the
            // first edit container ends hidden and only the second one shows.
            recyclerJournalViewHolder.editModeContainer.setVisibility(View.INVISIBLE);
            recyclerJournalViewHolder.secondEditModeContainer.setVisibility(View.VISIBLE);

            // Each text field falls back to a string resource when its "Set" flag is false,
            // whatever the stored value is.
            if (journalEntries.get(i).titleSet) {
                recyclerJournalViewHolder.mTitleLabel.setText(journalEntries.get(i).title);
            } else {
                recyclerJournalViewHolder.mTitleLabel.setText(R.string.no_title_set);

            }
            if (journalEntries.get(i).contentSet) {
                recyclerJournalViewHolder.mContentLabel.setText(journalEntries.get(i).content);
            } else {
                recyclerJournalViewHolder.mContentLabel.setText(R.string.no_journal_content_set);
            }
            if (journalEntries.get(i).locationSet) {
                recyclerJournalViewHolder.mLocationLabel.setText(journalEntries.get(i).location);
            } else {
                recyclerJournalViewHolder.mLocationLabel.setText(R.string.no_location_set);
            }

            recyclerJournalViewHolder.mSetDateButton.setText("Set New Date?");
            recyclerJournalViewHolder.mSetCoordinatesButton.setText("Set New Coordinates?");
            recyclerJournalViewHolder.mSetAudioButton.setText("Record New Audio?");

        } else if (journalEntries.get(i).entryState.equals("ACTIVE")) {
            recyclerJournalViewHolder.mStandardModeContainer.setVisibility(View.VISIBLE);
            recyclerJournalViewHolder.mSetDateButton.setBackgroundColor(Color.TRANSPARENT);
            recyclerJournalViewHolder.mSetCoordinatesButton.setBackgroundColor(Color.TRANSPARENT);
            recyclerJournalViewHolder.editModeContainer.setVisibility(View.INVISIBLE);
            recyclerJournalViewHolder.secondEditModeContainer.setVisibility(View.INVISIBLE);
            recyclerJournalViewHolder.mTitleLabel.setEnabled(false);
            recyclerJournalViewHolder.mContentLabel.setEnabled(false);
            recyclerJournalViewHolder.mLocationLabel.setEnabled(false);
            recyclerJournalViewHolder.mSetCoordinatesButton.setEnabled(false);
            recyclerJournalViewHolder.mSetDateButton.setEnabled(false);

            if (journalEntries.get(i).titleSet) {
                recyclerJournalViewHolder.mTitleLabel.setText(journalEntries.get(i).title);
            } else {
                recyclerJournalViewHolder.mTitleLabel.setText(R.string.no_title_set);

            }
            // viewing decides whether the content section is expanded. The audio button is enabled
            // only when the entry is both expanded and has an audio path set; in every other case
            // it is disabled.
            if (journalEntries.get(i).viewing) {
                recyclerJournalViewHolder.mViewJournalCheckBox.setChecked(true);
                recyclerJournalViewHolder.contentContainer.setVisibility(View.VISIBLE);
                if (journalEntries.get(i).contentSet) {
                    recyclerJournalViewHolder.mContentLabel.setText(journalEntries.get(i).content);
                } else {
                    recyclerJournalViewHolder.mContentLabel.setText(R.string.no_journal_content_set);
                }
                if (journalEntries.get(i).journalAudioFilePathSet) {
                    recyclerJournalViewHolder.mSetAudioButton.setEnabled(true);
                } else {
                    recyclerJournalViewHolder.mSetAudioButton.setEnabled(false);
                }
            } else {
                recyclerJournalViewHolder.mViewJournalCheckBox.setChecked(false);
                recyclerJournalViewHolder.contentContainer.setVisibility(View.GONE);
                recyclerJournalViewHolder.mSetAudioButton.setEnabled(false);
            }


            if (journalEntries.get(i).locationSet) {
                recyclerJournalViewHolder.mLocationLabel.setText(journalEntries.get(i).location);
            } else {
                recyclerJournalViewHolder.mLocationLabel.setText(R.string.no_location_set);
            }


            // Values below 2 count as no date. Any other value is read as epoch milliseconds in
            // the device's default time zone.
            if (journalEntries.get(i).dateGiven>=2){
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(journalEntries.get(i).dateGiven);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                // Calendar.MONTH is zero-based, so the index is shifted up by one. For example,
                // day 7 with MONTH index 2 gives "7-3-" followed by the year, with no zero
                // padding.
                month = month + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                String givenDateString = day + "-" + month + "-" + year;
                recyclerJournalViewHolder.mSetDateButton.setText("Date : " + givenDateString + "                          ");
            } else {
                recyclerJournalViewHolder.mSetDateButton.setText("No Date Set                          ");
            }
            if (journalEntries.get(i).coordinatesSet) {
                recyclerJournalViewHolder.mSetCoordinatesButton.setText(journalEntries.get(i).coordinates);
            } else {
                recyclerJournalViewHolder.mSetCoordinatesButton.setText("No coordinates set");
            }

            if (journalEntries.get(i).journalAudioFilePathSet) {
                recyclerJournalViewHolder.mSetAudioButton.setText("Play audio journal");
            } else {
                recyclerJournalViewHolder.mSetAudioButton.setText("No audio journal set");
            }


        }
    }

    /**
     * A static field shared by every adapter instance. Each holder constructor overwrites it, so
     * it refers to the most recently inflated row.
     */
    public static   View view;

    @Override
    public int getItemCount() {
        // Counts the shared list, so it reflects updateData right away.
        return journalEntries.size();
    }

    /**
     * Caches the row's child views once per inflated layout, so binds do not repeat findViewById
     * lookups. The casts assume each id in journal_item has the matching widget type.
     */
    public static class RecyclerJournalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView cv;
        TextView mTitleLabel;
        EditText mLocationLabel;
        Button mSetDateButton;
        Button mDiscardButton;
        TextView mDiscardText;
        Button mSetCoordinatesButton;
        Button mSetAudioButton;
        EditText mContentLabel;
        TextView entryId;
        CheckBox mViewJournalCheckBox;
        RelativeLayout contentContainer;
        RelativeLayout mStandardModeContainer;
        RelativeLayout editModeContainer;
        RelativeLayout secondEditModeContainer;

        RecyclerJournalViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            // Registers the holder as the whole row's click listener.
            itemView.setOnClickListener(this);
            cv = (CardView) itemView.findViewById(R.id.journal_item_card_view);
            mTitleLabel = (TextView) itemView.findViewById(R.id.title_label);
            mLocationLabel = (EditText) itemView.findViewById(R.id.location_label);
            mSetDateButton = (Button) itemView.findViewById(R.id.set_date_button);
            mDiscardButton = (Button) itemView.findViewById(R.id.discard_edit_journal_button);
            mDiscardText = (TextView) itemView.findViewById(R.id.discard_journal_label);
            mSetCoordinatesButton = (Button) itemView.findViewById(R.id.location_coordinates_button);
            mSetAudioButton = (Button) itemView.findViewById(R.id.audio_content_button);
            mContentLabel = (EditText) itemView.findViewById(R.id.journal_entry_content);
            entryId = (TextView) itemView.findViewById(R.id.entry_id);
            mViewJournalCheckBox = (CheckBox) itemView.findViewById(R.id.view_journal_checkbox);
            contentContainer = (RelativeLayout) itemView.findViewById(R.id.journal_content_container);
            mStandardModeContainer = (RelativeLayout) itemView.findViewById(R.id.standard_mode_container);
            editModeContainer = (RelativeLayout) itemView.findViewById(R.id.edit_mode_container);
            secondEditModeContainer = (RelativeLayout) itemView.findViewById(R.id.second_edit_mode_container);
        }

        @Override
        public void onClick(View v) {

        }

    }
}
