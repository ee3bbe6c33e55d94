/*
 * Exercises the journal page of ToolsActivity under Robolectric. Each test saves a project in
 * @Before, seeds finished entries through the shared Repository, then calls open() to build the
 * screen and locate the journal RecyclerView. Interaction goes through click(), which advances the
 * main looper 100 ms after every press. Results are read back in two ways: entries through
 * Repository, and card text through the list's children by child index. The h2000dp qualifier
 * gives a tall screen so the list has room to lay out every seeded card as a child. Audio tests
 * register fake clip lengths with the media shadows through playable(), and the @After teardown
 * destroys the activity so its players and timers stop.
 */
package com.elvalia.ghosthuntertools;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvalia.ghosthuntertools.Activities.ToolsActivity;
import com.elvalia.ghosthuntertools.CustomViews.CustomViewPager;
import com.elvalia.ghosthuntertools.DAO.Repository;
import com.elvalia.ghosthuntertools.Fragments.JournalAudioRecorderFragment;
import com.elvalia.ghosthuntertools.Fragments.JournalFragment;
import com.elvalia.ghosthuntertools.Fragments.MiniAudioPlayerFragment;
import com.elvalia.ghosthuntertools.Models.JournalEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The journal page of the tools screen: new entries, discard, edit/view/delete, sorting
 * and journal audio, driven through the page's buttons and journal_item's android:onClick handlers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class JournalTest {

    /**
     * Used both to seed entries and to check what the screen wrote, so the assertions read the
     * same tables as the app.
     */
    private final Repository mRepository = new Repository();
    /**
     * Set before each test; every seeded entry and sort state is stored under it.
     */
    private String mProjectId;
    /**
     * Null until open() runs.
     */
    private ActivityController<ToolsActivity> mController;
    private ToolsActivity mActivity;
    /**
     * The journal page's card list; cards are read by child index, so position 0 is the top card
     * on screen.
     */
    private RecyclerView mList;

    @Before
    public void saveProject() {
        mProjectId = TestSupport.saveProject("Old Mill");
    }

    @After
    public void close() {
        if (mController != null) {
            // Taking the activity to destroy ends its players and posted tasks before the next
            // test.
            mController.pause().stop().destroy();
        }
    }

    @Test
    public void newEntryIsTypedDatedLocatedAndDone() {
        // One finished entry with date 0 is seeded, so the list starts with exactly one card.
        long oldId = activeEntry(0);
        open();
        assertEquals(1, mList.getChildCount());

        click(mActivity.findViewById(R.id.journal_entry_btn));
        View card = card(0);
        // Still one child after the new entry is created: while a new entry is being edited, only
        // its card is shown.
        assertEquals(1, mList.getChildCount());
        // The hidden entry_id view holds the entry's database id as text.
        JournalEntry created = entry(Long.parseLong(text(card, R.id.entry_id)));
        assertNotEquals(oldId, (long) created.getId());
        // A new entry is stored as INACTIVE until Done is pressed.
        assertEquals("INACTIVE", created.entryState);
        assertTrue(ShadowToast.showedToast(mActivity.getString(R.string.new_entry_created)));
        // Editing locks the tabs and the pager so the user cannot leave the half-written entry.
        assertPagingBlocked(true);

        ((EditText) card.findViewById(R.id.title_label)).setText("Cellar");
        ((EditText) card.findViewById(R.id.journal_entry_content)).setText("Cold spot by the stairs");
        ((EditText) card.findViewById(R.id.location_label)).setText("Location : basement");

        card.findViewById(R.id.set_date_button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, so 2 is March; the label shows day-month-year with a
        // 1-based month, giving "5-3-2024".
        picker.updateDate(2024, 2, 5);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Date : 5-3-2024", text(card, R.id.set_date_button));

        Button coords = (Button) card.findViewById(R.id.location_coordinates_button);
        // The first press has no location permission, so it only requests ACCESS_FINE_LOCATION and
        // sets no coordinates.
        coords.performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(mActivity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(entry(created.getId()).coordinatesSet);
        Application app = RuntimeEnvironment.getApplication();
        // Grants the permission, enables GPS and gives it a last-known fix so that the second
        // press finds a location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.125);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        coords.performClick();

        // The typed title, content and location are read back before Done, so they are saved as
        // they are typed.
        JournalEntry typed = entry(created.getId());
        assertEquals("Cellar", typed.title);
        assertEquals("Cold spot by the stairs", typed.content);
        assertEquals("Location : basement", typed.location);
        // The stored date is the millisecond time of local midnight on 5 March 2024.
        assertEquals(new GregorianCalendar(2024, 2, 5).getTimeInMillis(), typed.dateGiven);
        // Note the two spaces after "Lat :" and the one before the negative longitude; the button
        // shows the same text.
        assertEquals("Coordinates : (Lat :  51.5)  (Long : -0.125)", typed.coordinates);
        assertEquals(typed.coordinates, coords.getText().toString());

        click(card.findViewById(R.id.edit_complete_journal_button));
        JournalEntry done = entry(created.getId());
        assertEquals("ACTIVE", done.entryState);
        // Done switches the state to ACTIVE, stamps dateSaved and unlocks paging, and the list
        // then shows both cards again.
        assertTrue(done.dateSaved > 0);
        assertPagingBlocked(false);
        assertEquals(2, cards().size());
    }

    @Test
    public void discardDeletesTheNewEntryAndEndsEditing() {
        long kept = activeEntry(0);
        open();
        click(mActivity.findViewById(R.id.journal_entry_btn));
        long id = Long.parseLong(text(card(0), R.id.entry_id));

        // Discard asks first; the yes button of the dialog deletes the entry.
        click(card(0).findViewById(R.id.discard_edit_journal_button));
        // Logs are cleared here so the check below only sees what confirming the discard wrote.
        ShadowLog.clear();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.yes_no_ok_btn));
        assertNull(entry(id));
        // Only the seeded entry's card remains, identified by its id text.
        assertEquals(Collections.singletonList(String.valueOf(kept)), cards());
        // The card shown again for the kept entry writes nothing to the deleted one.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertNotEquals("ERROR", log.msg);
        }
        assertPagingBlocked(false);
        // back now offers to close the investigation instead of asking to finish the edit
        mActivity.onBackPressed();
        settle();
        // The "tag" dialog fragment is the close-investigation prompt that Back opens once no edit
        // is in progress.
        assertNotNull(mActivity.getSupportFragmentManager().findFragmentByTag("tag"));
    }

    @Test
    public void editViewAndDeleteAnEntry() {
        long id = activeEntry(0);
        // Title and content are set directly so the card has something to display before the
        // screen opens.
        mRepository.updateJournalEntry(id, Repository.JournalUpdateType.TITLE, "Attic");
        mRepository.updateJournalEntry(id, Repository.JournalUpdateType.CONTENT, "Footsteps overhead");
        open();
        // A card's content area starts collapsed.
        assertEquals(View.GONE, card(0).findViewById(R.id.journal_content_container).getVisibility());

        // The view checkbox toggles the stored viewing flag and the content area together; a
        // second press collapses it again.
        click(card(0).findViewById(R.id.view_journal_checkbox));
        assertTrue(entry(id).viewing);
        assertEquals(View.VISIBLE, card(0).findViewById(R.id.journal_content_container).getVisibility());
        assertEquals("Footsteps overhead", text(card(0), R.id.journal_entry_content));
        click(card(0).findViewById(R.id.view_journal_checkbox));
        assertFalse(entry(id).viewing);
        assertEquals(View.GONE, card(0).findViewById(R.id.journal_content_container).getVisibility());

        click(standardButton(card(0), 1)); // Edit
        View card = card(0);
        assertEquals("EDITING", entry(id).entryState);
        // Editing an existing entry uses the second edit container, with its own Done button, not
        // the one used for new entries.
        assertEquals(View.VISIBLE, card.findViewById(R.id.second_edit_mode_container).getVisibility());
        assertPagingBlocked(true);
        ((EditText) card.findViewById(R.id.title_label)).setText("Attic, east side");
        click(card.findViewById(R.id.second_edit_complete_journal_button));
        assertEquals("ACTIVE", entry(id).entryState);
        assertEquals("Attic, east side", entry(id).title);
        // Done writes the new title and the redrawn card shows it.
        assertEquals("Attic, east side", text(card(0), R.id.title_label));
        assertPagingBlocked(false);

        click(standardButton(card(0), 2)); // Delete
        click(ShadowDialog.getLatestDialog().findViewById(R.id.yes_no_ok_btn));
        assertNull(entry(id));
        assertEquals(0, cards().size());
        // Confirming the delete removes the row, empties the list and shows the deleted toast.
        assertTrue(ShadowToast.showedToast(mActivity.getString(R.string.entry_deleted)));
    }

    @Test
    public void sortPopupOrdersAndFiltersTheList() {
        Calendar now = Calendar.getInstance();
        Calendar otherWeek = Calendar.getInstance();
        // Moves by 7 days while staying in the current month: day 3 becomes day 10, day 20 becomes
        // day 13, so the entry falls in another week of the same month.
        otherWeek.add(Calendar.DAY_OF_MONTH, otherWeek.get(Calendar.DAY_OF_MONTH) > 7 ? -7 : 7);
        Calendar old = Calendar.getInstance();
        // Sixty days back lies outside the current month, so the month filter drops this entry.
        old.add(Calendar.DAY_OF_MONTH, -60);
        String week = String.valueOf(activeEntry(now.getTimeInMillis()));
        String older = String.valueOf(activeEntry(old.getTimeInMillis()));
        String month = String.valueOf(activeEntry(otherWeek.getTimeInMillis()));
        // The default order is newest first by date; whether the other-week entry comes first
        // depends on whether it lies in the future.
        List<String> newest = otherWeek.after(now) ? Arrays.asList(month, week, older) : Arrays.asList(week, month, older);
        open();
        assertEquals(newest, cards());

        sortBy(R.id.show_oldest_entries);
        // Each sort choice is stored per project as a string code: "1" oldest, "3" this week, "4"
        // this month, "0" all.
        assertEquals("1", mRepository.getJournalEntrySortState(mProjectId));
        List<String> oldest = new ArrayList<>(newest);
        Collections.reverse(oldest);
        assertEquals(oldest, cards());
        sortBy(R.id.show_weeks_entries);
        assertEquals("3", mRepository.getJournalEntrySortState(mProjectId));
        // The week filter keeps only the entry dated today.
        assertEquals(Collections.singletonList(week), cards());
        sortBy(R.id.show_months_entries);
        assertEquals("4", mRepository.getJournalEntrySortState(mProjectId));
        // The month filter keeps the two entries of this month, in the order week then month.
        assertEquals(Arrays.asList(week, month), cards());
        sortBy(R.id.show_all_entries);
        assertEquals("0", mRepository.getJournalEntrySortState(mProjectId));
        assertEquals(newest, cards());
    }

    @Test
    public void journalAudioRecordsPlaysSavesAndPlaysBack() throws Exception {
        // Recording needs RECORD_AUDIO granted before the record button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The recorder writes to this fixed file under external storage.
        final String recording = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audiojournal.mp3";
        // Both the recorder's player and the duration lookup must see this path as a 10-second
        // clip.
        playable(recording);
        // A device answers getDuration() of a player without a source with 0; the shadow needs a clip.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource(recording)));
        open();
        click(mActivity.findViewById(R.id.journal_entry_btn));
        long id = Long.parseLong(text(card(0), R.id.entry_id));
        ((EditText) card(0).findViewById(R.id.title_label)).setText("Cellar");
        // The audio button opens the recorder as a platform fragment in fragment_container.
        click(card(0).findViewById(R.id.audio_content_button));
        assertTrue(overlay() instanceof JournalAudioRecorderFragment);
        View recorder = overlay().getView();

        // the microphone fills the file the recorder was pointed at
        click(recorder.findViewById(R.id.journal_record_button));
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.journal_stop_record_button).getVisibility());
        // 4096 bytes are written to the recording path; the same length is checked on the saved
        // file at the end.
        FileOutputStream out = new FileOutputStream(recording);
        out.write(new byte[4096]);
        out.close();
        // The counter ticks once per second, so three seconds of looper time must add exactly 3.
        int counted = seconds(text(recorder, R.id.journal_time_count_label));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(counted + 3, seconds(text(recorder, R.id.journal_time_count_label)));
        click(recorder.findViewById(R.id.journal_stop_record_button));
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.journal_player_controller_container).getVisibility());
        // The total comes from the 10000 ms metadata and is shown with a leading space, " 0:10".
        assertEquals(" 0:10", text(recorder, R.id.journal_total_duration_label));

        SeekBar seekBar = (SeekBar) recorder.findViewById(R.id.journal_seekbar);
        click(recorder.findViewById(R.id.journal_play_button));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        int playedTo = seekBar.getProgress();
        click(recorder.findViewById(R.id.journal_forward_button));
        // Forward skips 2000 ms; the 150 ms tolerance absorbs progress updates that land during
        // the skip.
        assertEquals(playedTo + 2000, seekBar.getProgress(), 150);
        playedTo = seekBar.getProgress();
        click(recorder.findViewById(R.id.journal_backward_button));
        assertEquals(playedTo - 2000, seekBar.getProgress(), 150);

        click(recorder.findViewById(R.id.journal_play_button)); // pause, then redo
        click(recorder.findViewById(R.id.journal_redo_button));
        // Redo brings back the record controls and hides the player controls.
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.journal_record_media_container).getVisibility());
        assertEquals(View.INVISIBLE, recorder.findViewById(R.id.journal_player_controller_container).getVisibility());
        // a second take runs into the 90 s limit and stops by itself
        click(recorder.findViewById(R.id.journal_record_button));
        // 91 seconds passes the 90-second limit, so recording stops by itself, shows the limit
        // toast and switches to the player.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertTrue(ShadowToast.showedToast(mActivity.getString(R.string.max_recording_length)));
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.journal_player_controller_container).getVisibility());
        click(recorder.findViewById(R.id.journal_play_button));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds of playback the seek bar must be at least 1500 ms.
        assertTrue(seekBar.getProgress() >= 1500);

        // Closing before saving warns that the audio hasn't been saved; cancel keeps the recorder
        // open.
        click(recorder.findViewById(R.id.ic_action_close_player_btn));
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(text(warning.findViewById(android.R.id.content), R.id.message_text).contains("hasn't been saved"));
        click(warning.findViewById(R.id.yes_no_cancel_btn));
        // Save closes the overlay, so overlay() returns null.
        click(recorder.findViewById(R.id.journal_save_button));
        assertNull(overlay());
        // Closed by the save: its playback and progress task end with it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        int left = seekBar.getProgress();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(left, seekBar.getProgress());
        JournalEntry saved = entry(id);
        assertTrue(saved.journalAudioFilePathSet);
        // The saved audio path holds the 4096 bytes written above, and the card's audio button now
        // reads as set.
        assertEquals(4096, new File(saved.journalAudioFilePath).length());
        assertEquals(mActivity.getString(R.string.audio_set), text(card(0), R.id.audio_content_button));

        click(card(0).findViewById(R.id.edit_complete_journal_button));
        click(card(0).findViewById(R.id.view_journal_checkbox));
        // Once the entry is finished and opened for viewing, the audio button changes to playing.
        assertEquals("Play audio journal", text(card(0), R.id.audio_content_button));
        // The saved file's path is registered as a 10-second clip too, since the player opens that
        // path and not the recording path.
        playable(saved.journalAudioFilePath);
        click(card(0).findViewById(R.id.audio_content_button));
        assertTrue(overlay() instanceof MiniAudioPlayerFragment);
        View player = overlay().getView();
        assertEquals("Cellar", text(player, R.id.evp_name_label));
        click(player.findViewById(R.id.btnPlay));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The mini player shows elapsed time with no leading space, unlike the recorder's total.
        assertEquals("0:02", text(player, R.id.current_time_audio_label));
        click(player.findViewById(R.id.ic_action_close_player_btn));

        // recording again over the saved audio warns first
        click(standardButton(card(0), 1));
        click(card(0).findViewById(R.id.audio_content_button));
        // With audio already saved, no recorder opens until the overwrite warning is confirmed.
        assertNull(overlay());
        Dialog overwrite = ShadowDialog.getLatestDialog();
        assertTrue(text(overwrite.findViewById(android.R.id.content), R.id.message_text).contains("overwritten"));
        click(overwrite.findViewById(R.id.yes_no_ok_btn));
        assertTrue(overlay() instanceof JournalAudioRecorderFragment);
    }

    // --- helpers ---

    private void open() {
        mController = TestSupport.openTools("Old Mill", mProjectId);
        mActivity = mController.get();
        JournalFragment journal = null;
        // The last JournalFragment among the support fragments is used; without one, the lookup
        // below throws.
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof JournalFragment) {
                journal = (JournalFragment) fragment;
            }
        }
        mList = (RecyclerView) journal.getView().findViewById(R.id.journal_card_list);
        // Lets the first layout and the posted card work run before the test reads the list.
        settle();
    }

    /** Saves a finished entry given the date, as a seed of the journal. */
    private long activeEntry(long dateGiven) {
        // Creates a new entry, gives it a date, then marks it ACTIVE with an empty value so it
        // seeds as a finished entry.
        JournalEntry entry = mRepository.saveNewJournalEntryToDatabase(mProjectId);
        mRepository.updateJournalEntry(entry.getId(), dateGiven);
        mRepository.updateJournalEntry(entry.getId(), Repository.JournalUpdateType.ACTIVE, "");
        return entry.getId();
    }

    /** The buttons of an entry's standard row: 0 view, 1 edit, 2 delete. */
    private static View standardButton(View card, int index) {
        // Picks by child index of standard_mode_container, so the order of those buttons in the
        // layout matters.
        return ((ViewGroup) card.findViewById(R.id.standard_mode_container)).getChildAt(index);
    }

    /** Opens the sort popup and picks an item in it. */
    private void sortBy(int item) {
        click(mActivity.findViewById(R.id.journal_sortby_btn));
        // The sort popup is added as a window, so the newest view in the window manager shadow is
        // taken to be it.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(mActivity.getWindowManager())).getViews();
        click(windows.get(windows.size() - 1).findViewById(item));
    }

    /** The seconds of an "m:ss" counter. */
    private static int seconds(String counter) {
        // Minutes times 60 plus seconds, e.g. "1:05" gives 65; the text before the colon must
        // parse as an integer.
        return Integer.parseInt(counter.substring(0, counter.indexOf(':'))) * 60 + Integer.parseInt(counter.substring(counter.indexOf(':') + 1));
    }

    /** The overlay in fragment_container, or null. */
    private android.app.Fragment overlay() {
        // Uses the platform FragmentManager, not the support one, because the overlays live there.
        return mActivity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Lets Robolectric's media player and metadata reader treat the file as a 10 s clip. */
    private static void playable(String path) {
        // MediaInfo takes a duration of 10000 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
    }

    private JournalEntry entry(long id) {
        // Returns null once the entry is deleted, which the delete tests assert on.
        return mRepository.getJournalEntry(id);
    }

    /** Runs posted work, the 50 ms card activation and the next layout pass. */
    private static void settle() {
        // idleFor advances the clock, so work posted with delays up to 100 ms also runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void click(View view) {
        // Every click is followed by settle() so the next read sees the updated cards.
        view.performClick();
        settle();
    }

    private View card(int position) {
        settle();
        // Indexes the list's child views, not adapter positions, which is why the tall screen is
        // needed.
        return mList.getChildAt(position);
    }

    /** The entry ids of the shown cards, top to bottom. */
    private List<String> cards() {
        settle();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < mList.getChildCount(); i++) {
            ids.add(text(mList.getChildAt(i), R.id.entry_id));
        }
        return ids;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private void assertPagingBlocked(boolean blocked) {
        // The first child of the TabLayout is the strip of tab views; each tab must be clickable
        // exactly when paging is not blocked.
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) mActivity.findViewById(R.id.tab_layout)).getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            assertEquals(!blocked, tabStrip.getChildAt(i).isClickable());
        }
        // The pager's own flag must agree with the tabs.
        assertEquals(!blocked, ((CustomViewPager) mActivity.findViewById(R.id.pager)).isPagingEnabled());
    }
}
