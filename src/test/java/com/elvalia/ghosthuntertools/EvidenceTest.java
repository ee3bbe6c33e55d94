/*
 * Tests the evidence page of the tools screen by saving evidence straight through FileManager and
 * Repository, opening the screen, then tapping rows, buttons and popups as a user would. The
 * before-method grants storage and recording permissions and saves one project, and each test then
 * saves its own files before open starts ToolsActivity. The helpers find rows by laying out the
 * whole expandable list, and after each click they idle the main looper so handlers and list
 * updates settle before the asserts. Results are checked both on screen and in the database
 * through the same Repository the app writes to.
 */
package com.elvalia.ghosthuntertools;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvalia.ghosthuntertools.Activities.EvidenceImageActivity;
import com.elvalia.ghosthuntertools.Activities.ToolsActivity;
import com.elvalia.ghosthuntertools.DAO.Repository;
import com.elvalia.ghosthuntertools.Fragments.DialogFragments.StillEditingNotesDialogFragment;
import com.elvalia.ghosthuntertools.Fragments.MiniAudioPlayerFragment;
import com.elvalia.ghosthuntertools.Fragments.NotesViewerFragment;
import com.elvalia.ghosthuntertools.Models.EvidenceHeader;
import com.elvalia.ghosthuntertools.ReadWrite.FileManager;
import com.elvalia.ghosthuntertools.Visualizer.VisualizerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The evidence page of the tools screen (page 0): list and sort, open, notes, favourite, delete,
 * each driven through the row views and popups as the user taps them.
 */
@RunWith(RobolectricTestRunner.class)
public class EvidenceTest {

    private static final String PROJECT = "Old Mill";
    /**
     * Evidence days are dd-MM-yyyy strings, and this format both builds them and parses them back
     * to millis in saveImage.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("dd-MM-yyyy");

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Tests read and write the evidence database directly through this, next to the activity's own
     * use of it.
     */
    private final Repository mRepository = new Repository();
    /**
     * The id of the saved project, which the Repository and TestSupport calls take; PROJECT is
     * only its display name.
     */
    private String mProject;
    /**
     * The controller is kept so tests can pause, resume or recreate the activity later.
     */
    private ActivityController<ToolsActivity> mController;
    private ToolsActivity mActivity;

    @Before
    public void saveProject() {
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Recording permission is granted along with storage, which the audio player's visualizer
        // may need when it attaches to a session.
        mProject = TestSupport.saveProject(PROJECT);
    }

    @Test
    public void listGroupsByDateAndFollowsTheSortPopup() throws Exception {
        String today = DAY.format(new Date());
        // This image is dated far in the past, so it forms its own group at the end of the
        // newest-first list.
        saveImage("shadow", "01-01-2020");
        Calendar eightDaysAgo = Calendar.getInstance();
        eightDaysAgo.add(Calendar.DAY_OF_MONTH, -8);
        String older = DAY.format(eightDaysAgo.getTime());
        mRepository.saveEvidenceToDatabase(recording("older").getAbsolutePath(), "older.mp3", "", mProject,
                older, "1", eightDaysAgo.getTimeInMillis());
        // Only the photo is made a favourite, which is what the favourites filter later keeps.
        mRepository.updadeEvidenceHeaderFavourite(id("shadow.jpg"));
        open();
        // The eight-day-old recording comes before the 2020 photo, so the groups are sorted newest
        // first.
        assertEquals(Arrays.asList(header(older), "older.mp3", header("01-01-2020"), "shadow.jpg"), shown());
        // The EVP page saves while the tools screen is open; the list follows.
        saveAudio("voice", "", 0);
        TestSupport.idle();

        assertEquals(Arrays.asList(header(today), "voice.mp3", header(older), "older.mp3",
                header("01-01-2020"), "shadow.jpg"), shown());
        // Sorting by oldest reverses the three groups.
        sortBy(R.id.show_oldest_entries);
        assertEquals(Arrays.asList(header("01-01-2020"), "shadow.jpg", header(older), "older.mp3",
                header(today), "voice.mp3"), shown());
        sortBy(R.id.show_weeks_entries);
        // Eight days is outside the week filter, so only today's recording remains.
        assertEquals(Arrays.asList(header(today), "voice.mp3"), shown());
        sortBy(R.id.show_months_entries);
        Calendar now = Calendar.getInstance();
        // Whether the eight-day-old recording passes the month filter depends on the run date, so
        // the expectation is chosen from the calendar month; near the start of a month it falls in
        // the previous one.
        boolean olderThisMonth = eightDaysAgo.get(Calendar.MONTH) == now.get(Calendar.MONTH);
        // The week and month filters keep the saved order; only which groups show is checked.
        assertEquals(new HashSet<String>(olderThisMonth
                ? Arrays.asList(header(today), "voice.mp3", header(older), "older.mp3")
                : Arrays.asList(header(today), "voice.mp3")), new HashSet<String>(shown()));
        sortBy(R.id.show_favourite_entries);
        // The favourites filter keeps only the starred photo and also changes the page title.
        assertEquals(Arrays.asList(header("01-01-2020"), "shadow.jpg"), shown());
        assertEquals("Showing Favourited Evidence", text(mActivity.findViewById(R.id.evidence_collection_title)));
    }

    @Test
    public void openShowsImageOrPlaysAudio() throws Exception {
        String photo = saveImage("shadow", DAY.format(new Date()));
        saveAudio("voice", "", 5000);
        open();

        click(row("shadow.jpg").findViewById(R.id.evidence_icon));
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(EvidenceImageActivity.class.getName(), started.getComponent().getClassName());
        final EvidenceImageActivity viewer = Robolectric.buildActivity(EvidenceImageActivity.class, started).setup().get();
        final ImageView image = (ImageView) viewer.findViewById(R.id.image_holder);
        // The image loads in the background, so the looper is run until the drawable is set.
        await(() -> image.getDrawable() != null);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(photo, started.getStringExtra("evidence_file_path"));
        // The pause and resume play the return from the image viewer to the tools screen before
        // the audio row is tapped.
        mController.pause().resume();

        click(row("voice.mp3").findViewById(R.id.evidence_icon));
        Fragment playerFragment = mActivity.getFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(playerFragment instanceof MiniAudioPlayerFragment);
        View player = playerFragment.getView();
        // The label is set from the 5000 ms metadata before playback, with a leading space in
        // front of 0:05.
        assertEquals(" 0:05", text(player.findViewById(R.id.audio_duration_label)));
        click(player.findViewById(R.id.btnPlay));
        assertEquals(5000, ((SeekBar) player.findViewById(R.id.evp_seekbar)).getMax());
        // After a second of playback on the main looper, the elapsed label moves from 0:00 to
        // 0:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("0:01", text(player.findViewById(R.id.current_time_audio_label)));
        click(player.findViewById(R.id.btnForward));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        // Forward moves the position from 0:01 to 0:03, a two-second skip, and Backward brings it
        // back to 0:01.
        assertEquals("0:03", text(player.findViewById(R.id.current_time_audio_label)));
        click(player.findViewById(R.id.btnBackward));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        assertEquals("0:01", text(player.findViewById(R.id.current_time_audio_label)));
        // The play button toggles, so this click pauses and the label stays at 0:01 through two
        // idle seconds.
        click(player.findViewById(R.id.btnPlay));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("0:01", text(player.findViewById(R.id.current_time_audio_label)));
        click(player.findViewById(R.id.btnPlay));
        // Play resumes, then a drag to 90% of the track seeks to 4500 ms, which the label shows as
        // 0:04.
        dragSeekBarTo((SeekBar) player.findViewById(R.id.evp_seekbar), 0.9f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        assertEquals("0:04", text(player.findViewById(R.id.current_time_audio_label)));

        // The visualizer draws each waveform capture of the player's session as a line.
        VisualizerView visualizerView = (VisualizerView) player.findViewById(R.id.visualizerView);
        // The visualizer is private to the view, so it is read by field name to feed it a fake
        // waveform.
        ShadowVisualizer visualizer = Shadow.extract(ReflectionHelpers.<Visualizer>getField(visualizerView, "mVisualizer"));
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                for (int i = 0; i < waveform.length; i++) {
                    // The alternating values 0 and 255, which is -1 as a byte, make a waveform
                    // that changes at every sample.
                    waveform[i] = (byte) (i % 2 == 0 ? 0 : 255);
                }
                return Visualizer.SUCCESS;
            }
        });
        visualizer.triggerDataCapture();
        final int[] lines = {0};
        // The canvas counts drawLines calls instead of drawing, so a count above zero shows the
        // captured waveform was drawn.
        visualizerView.draw(new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLines(float[] pts, int offset, int count, Paint paint) {
                lines[0]++;
            }
        });
        assertTrue(lines[0] > 0);

        // At the end the player stops and resets its controls; play starts again from the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("0:00", text(player.findViewById(R.id.current_time_audio_label)));
        assertEquals(0, ((SeekBar) player.findViewById(R.id.evp_seekbar)).getProgress());
        click(player.findViewById(R.id.btnPlay));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After completion, play starts over from the beginning and reaches 0:01 again.
        assertEquals("0:01", text(player.findViewById(R.id.current_time_audio_label)));

        click(player.findViewById(R.id.ic_action_close_player_btn));
        assertNull(mActivity.getFragmentManager().findFragmentById(R.id.fragment_container));
    }

    @Test
    public void openRefusesAMissingFileAndAFileWithoutDuration() throws Exception {
        String voice = saveAudio("voice", "", 5000);
        saveAudio("silent", "", 0);
        open();

        // The database row is kept while the file is removed, so the row exists but its file does
        // not.
        assertTrue(new File(voice).delete());
        click(row("voice.mp3").findViewById(R.id.evidence_icon));
        assertEquals(mActivity.getString(R.string.error_file_does_not_exist), ShadowToast.getTextOfLatestToast());
        // silent was saved with a 0 duration, so saveAudio registered no metadata and the player
        // finds no data in it.
        click(row("silent.mp3").findViewById(R.id.evidence_icon));
        assertEquals(mActivity.getString(R.string.error_file_no_data), ShadowToast.getTextOfLatestToast());
        // Neither failure opens the player fragment.
        assertNull(mActivity.getFragmentManager().findFragmentById(R.id.fragment_container));
    }

    @Test
    public void notesOpenEditSaveAndAskBeforeClosingAnEdit() throws Exception {
        saveAudio("voice", "cold spot", 0);
        open();

        click(row("voice.mp3").findViewById(R.id.notes_button));
        View notes = mActivity.getFragmentManager().findFragmentById(R.id.fragment_container).getView();
        EditText body = (EditText) notes.findViewById(R.id.notes_body);
        assertEquals("cold spot", text(body));
        // Notes open read-only, and the edit button enables the text.
        assertFalse(body.isEnabled());
        click(notes.findViewById(R.id.edit_fab));
        assertTrue(body.isEnabled());
        body.setText("cold spot, whisper");
        click(notes.findViewById(R.id.save_fab));
        // Saving writes through to the database and also updates the notes text shown in the row.
        assertEquals("cold spot, whisper", mRepository.getEvidenceHeaderNotes(id("voice.mp3")));
        assertEquals("Notes Updated", ShadowToast.getTextOfLatestToast());
        assertEquals("cold spot, whisper", text(row("voice.mp3").findViewById(R.id.evidence_notes)));
        click(notes.findViewById(R.id.close_fab));
        assertNull(mActivity.getFragmentManager().findFragmentById(R.id.fragment_container));

        click(row("voice.mp3").findViewById(R.id.notes_button));
        Fragment reopened = mActivity.getFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(reopened instanceof NotesViewerFragment);
        assertEquals("cold spot, whisper", text(reopened.getView().findViewById(R.id.notes_body)));
        click(reopened.getView().findViewById(R.id.edit_fab));
        // Closing while still in edit mode must not close at once; it shows a confirmation dialog
        // instead.
        click(reopened.getView().findViewById(R.id.close_fab));
        // The confirmation dialog is looked up by the "tag" tag it is shown under.
        DialogFragment ask = (DialogFragment) mActivity.getFragmentManager().findFragmentByTag("tag");
        assertTrue(ask instanceof StillEditingNotesDialogFragment);
        // Until the user answers, the notes fragment stays in its container.
        assertNotNull(mActivity.getFragmentManager().findFragmentById(R.id.fragment_container));
        click(ask.getDialog().findViewById(R.id.yes_no_ok_btn));
        assertNull(mActivity.getFragmentManager().findFragmentById(R.id.fragment_container));
    }

    @Test
    public void notesStillBeingEditedInANewProcessAreSaved() throws Exception {
        saveAudio("voice", "cold spot", 0);
        open();
        click(row("voice.mp3").findViewById(R.id.notes_button));
        click(mActivity.getFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.edit_fab));
        // The system ends the app's process in the background: the statics are gone on return.
        ReflectionHelpers.setStaticField(NotesViewerFragment.class, "mRepository", null);
        // Recreating the activity restores the notes fragment from saved state, still in edit
        // mode.
        mActivity = mController.recreate().get();
        TestSupport.idle();
        View notes = mActivity.getFragmentManager().findFragmentById(R.id.fragment_container).getView();
        ((EditText) notes.findViewById(R.id.notes_body)).setText("cold spot, whisper");
        click(notes.findViewById(R.id.save_fab));
        // The save must still reach the database, so the restored fragment has to get a repository
        // again.
        assertEquals("cold spot, whisper", mRepository.getEvidenceHeaderNotes(id("voice.mp3")));
    }

    @Test
    public void starTogglesAndRemovingTheLastFavouriteResetsTheSort() throws Exception {
        saveAudio("voice", "", 0);
        open();

        ImageButton star = (ImageButton) row("voice.mp3").findViewById(R.id.favourites_button);
        click(star);
        // The favourite flag is stored as the string "1" and the star shows the filled drawable.
        assertEquals("1", mRepository.getIsEvidenceFavourited(id("voice.mp3")));
        assertEquals(R.drawable.ic_action_star_10, shadowOf(star.getDrawable()).getCreatedFromResId());
        sortBy(R.id.show_favourite_entries);
        // The favourites sort is saved on the project as state "4".
        assertEquals("4", mRepository.getProjectSortByEvidenceState(mProject));

        // Sorting rebuilds the list, so the row's button is looked up again and must still show as
        // filled.
        star = (ImageButton) row("voice.mp3").findViewById(R.id.favourites_button);
        assertEquals(R.drawable.ic_action_star_10, shadowOf(star.getDrawable()).getCreatedFromResId());
        click(star);
        assertEquals("0", mRepository.getIsEvidenceFavourited(id("voice.mp3")));
        assertEquals(R.drawable.ic_action_star_0, shadowOf(star.getDrawable()).getCreatedFromResId());
        // Unstarring the only favourite leaves the favourites filter empty, so the sort goes back
        // to "0", a toast reports the all-entries sort, and the screen restarts itself.
        assertEquals("0", mRepository.getProjectSortByEvidenceState(mProject));
        assertEquals(mActivity.getString(R.string.sorted_by_all), ShadowToast.getTextOfLatestToast());
        assertTrue(mActivity.isFinishing());
        Intent reload = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ToolsActivity.class.getName(), reload.getComponent().getClassName());
        // The restart passes the project id under the "project_identifer" key.
        assertEquals(mProject, reload.getStringExtra("project_identifer"));
    }

    @Test
    public void deleteAsksThenRemovesRowAndFileAndReloads() throws Exception {
        String voice = saveAudio("voice", "", 0);
        saveAudio("other", "", 0);
        open();

        click(deleteButton(row("voice.mp3")));
        // Cancel must leave both the file and the database row.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.yes_no_cancel_btn));
        assertTrue(new File(voice).exists());
        assertEquals(2, mRepository.loadAllEvidenceFromDatabase(mProject).size());

        click(deleteButton(row("voice.mp3")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(mActivity.getString(R.string.delete_entry), text(dialog.findViewById(R.id.message_text)));
        // OK closes the dialog, then deletes the file and the row.
        click(dialog.findViewById(R.id.yes_no_ok_btn));
        assertFalse(dialog.isShowing());
        assertFalse(new File(voice).exists());
        assertEquals(1, mRepository.loadAllEvidenceFromDatabase(mProject).size());
        assertEquals(mActivity.getString(R.string.deletetion_confirmed), ShadowToast.getTextOfLatestToast());
        // After the delete the list is reloaded, so only today's group with other.mp3 remains.
        assertEquals(Arrays.asList(header(DAY.format(new Date())), "other.mp3"), shown());
    }

    // ---- helpers ----

    private void open() {
        // TestSupport.openTools creates ToolsActivity for the project, and the controller is kept
        // for pause, resume and recreate.
        mController = TestSupport.openTools(PROJECT, mProject);
        mActivity = mController.get();
    }

    /** A recording saved as the EVP recorder saves it; with a duration, the device's media metadata for it. */
    private String saveAudio(String name, String notes, int durationMs) throws Exception {
        // FileManager.saveAudio takes the cache recording and stores it as name.mp3; the stored
        // path is then read back from the database.
        new FileManager().saveAudio(recording(name).getAbsolutePath(), name, PROJECT, notes, mProject);
        String path = evidence(name + ".mp3").filePath;
        // With durationMs 0, no metadata is registered, which is how the tests make a file without
        // a duration.
        if (durationMs > 0) {
            // The duration is registered twice, once for MediaMetadataRetriever by Uri and once
            // for MediaPlayer by path, so both see the same length.
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(mApp, Uri.parse(path)),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        }
        return path;
    }

    /** A photo saved to the evidence as the gallery saves it, with the given day. */
    private String saveImage(String name, String day) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A solid fill gives the JPEG real pixels to encode.
        bitmap.eraseColor(0xFF336699);
        // Rotation 0 keeps the photo upright, and the timestamp is midnight of the given day, so
        // the day string and millis agree.
        new FileManager().saveImage(bitmap, name, PROJECT, "", mProject, day, 0, DAY.parse(day).getTime());
        return evidence(name + ".jpg").filePath;
    }

    private File recording(String name) throws Exception {
        // Each recording is 256 zero bytes under a .3gp name in the cache directory, used only as
        // a file to copy.
        File file = new File(mApp.getCacheDir(), name + ".3gp");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[256]);
        out.close();
        return file;
    }

    private EvidenceHeader evidence(String fileName) {
        // The search is linear, so it returns the first row whose file name matches.
        for (EvidenceHeader header : mRepository.loadAllEvidenceFromDatabase(mProject)) {
            if (header.fileName.equals(fileName)) {
                return header;
            }
        }
        // A missing save fails the test here with the file name.
        throw new AssertionError("not saved: " + fileName);
    }

    private long id(String fileName) {
        return evidence(fileName).getId();
    }

    private String header(String day) {
        // For example, header("01-01-2020") gives the header string resource, a space, then
        // 01-01-2020.
        return mActivity.getString(R.string.evidence_list_group_header) + " " + day;
    }

    /** Expands every group and lays the list out, so its children are the rows the user sees. */
    private ExpandableListView layoutList() {
        ExpandableListView list = (ExpandableListView) mActivity.findViewById(R.id.expandable_list_view_evidence);
        // The adapter is null until the list has content, so the groups are expanded only when it
        // exists.
        if (list.getExpandableListAdapter() != null) {
            for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
                list.expandGroup(g);
            }
        }
        // The 8000-pixel height is large enough that every expanded row in these tests lays out as
        // a child, so the children are all rows and not only the ones on screen.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(8000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /** Group headers and row names in list order. */
    private List<String> shown() {
        ExpandableListView list = layoutList();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            View header = child.findViewById(R.id.evidence_list_header);
            // Each child is either a group header, which has an evidence_list_header view, or an
            // evidence row, named by evidence_name.
            shown.add(text(header != null ? header : child.findViewById(R.id.evidence_name)));
        }
        return shown;
    }

    private View row(String fileName) {
        ExpandableListView list = layoutList();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.evidence_name);
            // Headers have no evidence_name view, so the null check skips them.
            if (name != null && text(name).equals(fileName)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists what is shown, to help with debugging.
        throw new AssertionError("no row " + fileName + " in " + shown());
    }

    private static View deleteButton(View row) {
        ArrayList<View> found = new ArrayList<View>();
        // The button is found by its content description "Delete" and not by an id, and
        // found.get(0) throws if there is none.
        row.findViewsWithText(found, "Delete", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /** A finger put down on the seek bar at the given fraction of its track and lifted there. */
    private static void dragSeekBarTo(SeekBar bar, float fraction) {
        // x lies inside the padded track; for example, with a width of 500, padding of 20 on each
        // side and a fraction of 0.9, x is 20 + 0.9 × 460 = 434.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // Down, move and up at the same point and time make one tap at that position.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        TestSupport.idle();
    }

    private void sortBy(int itemId) {
        click(mActivity.findViewById(R.id.sortby_menu_btn));
        // The sort menu shows as a popup window, so the item is found in the latest popup's
        // content view.
        click(shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(itemId));
    }

    private static void click(View view) {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails here.
        assertTrue(view.performClick());
        TestSupport.idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Runs the main looper until the background work (AsyncTask, Glide) has given its result. */
    private static void await(Callable<Boolean> done) throws Exception {
        // It checks at most 500 times with 10 ms sleeps, about five seconds, then asserts a last
        // time.
        for (int i = 0; i < 500 && !done.call(); i++) {
            TestSupport.idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }
}
