/*
 * Drives the tools screen under Robolectric to check two pages: the EMF meter, fed with made-up
 * magnetometer events, and the EVP recorder with its white-noise and tone panel. Each test opens a
 * screen through open(), which picks a tab and records the controller in mOpened, and closeScreens
 * destroys every screen still alive after the test. Recording is faked: recordingFile registers a
 * duration for the path, and record() writes a few bytes there while the main looper's clock
 * advances. The three nested shadow classes swap in for AudioTrack, Toast and MediaPlayer.
 * AudioOutput's static fields carry what the app's audio threads write over to the test thread.
 * freshNoise, freshTone and waitFor poll those fields in real time, because idleFor only moves the
 * main looper's clock.
 */
package com.elvalia.ghosthuntertools;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioTrack;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalia.ghosthuntertools.Activities.ToolsActivity;
import com.elvalia.ghosthuntertools.CustomViews.CustomViewPager;
import com.elvalia.ghosthuntertools.DAO.Repository;
import com.elvalia.ghosthuntertools.Fragments.EmfToolFragment;
import com.elvalia.ghosthuntertools.Fragments.EvpToolFragment;
import com.elvalia.ghosthuntertools.Models.EvidenceHeader;
import com.elvalia.ghosthuntertools.Utilities.Timer;

import org.achartengine.GraphicalView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The EMF meter (page 2) and the EVP recorder with its noise controls (page 4) of the tools screen.
 * The audio threads are real; every test ends by closing its screens, which stops them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EmfEvpTest.AudioOutput.class, EmfEvpTest.TextToast.class, EmfEvpTest.Player.class})
public class EmfEvpTest {

    /**
     * Robolectric's audio track, which also takes the tone's 16-bit writes and keeps each track's
     * volume, so the test can hear both sounds. Writes take a moment, as a playing track's do.
     */
    @Implements(AudioTrack.class)
    public static class AudioOutput extends ShadowAudioTrack {
        /**
         * Keyed by the real AudioTrack and holding only the left-channel volume. It is concurrent
         * because the audio threads set volumes while the test thread reads them.
         */
        static final Map<AudioTrack, Float> VOLUME = new ConcurrentHashMap<AudioTrack, Float>();
        /**
         * Grows on every byte write. freshNoise and assertNoiseStops compare this count before and
         * after a wait.
         */
        static final AtomicInteger NOISE_WRITES = new AtomicInteger();
        static final AtomicInteger TONE_WRITES = new AtomicInteger();
        /**
         * Volatile because the audio threads set these fields and the test thread reads them.
         */
        static volatile AudioTrack noiseTrack;
        static volatile AudioTrack toneTrack;
        /**
         * Copied, so that later writes into the same array cannot change the buffer the test
         * inspects.
         */
        static volatile byte[] lastNoise;
        static volatile short[] lastTone;
        /**
         * Registered only by evpNoiseControlsPlayAreKeptAndStopWhenLeaving and removed in
         * closeScreens. It is static, so without that removal it would keep counting writes in
         * later tests.
         */
        static final ShadowAudioTrack.OnAudioDataWrittenListener NOISE = (track, data, format) -> {
            noiseTrack = track;
            lastNoise = data.clone();
            NOISE_WRITES.incrementAndGet();
            nap(5);
        };

        /**
         * The AudioTrack this shadow stands for, used as the key for the volume map and as the
         * last tone track.
         */
        @RealObject
        AudioTrack track;

        /**
         * Keeps just the slice from offset to offset + size that was written. Returning size
         * reports the whole slice as written, so a write loop never retries.
         */
        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            toneTrack = track;
            lastTone = Arrays.copyOfRange(data, offset, offset + size);
            TONE_WRITES.incrementAndGet();
            nap(5);
            return size;
        }

        /**
         * Only the left level is kept; every assertion compares a single float.
         */
        @Implementation
        protected void native_setVolume(float left, float right) {
            VOLUME.put(track, left);
        }
    }

    /** A text toast as the app's target SDK gets it: a view holding android.R.id.message. */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        /**
         * Builds the toast as usual, then gives it a TextView with the message id, so code that
         * looks up the toast's message view finds one.
         */
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            TextView message = new TextView(context);
            message.setId(android.R.id.message);
            toast.setView(message);
            return toast;
        }
    }

    /** Robolectric's player, which like a device's reports a duration of 0 before it has a source. */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        /**
         * Without registered media info this returns 0 instead of asking the base shadow for a
         * duration it lacks.
         */
        @Implementation
        protected int getDuration() {
            return getMediaInfo() == null ? 0 : super.getDuration();
        }
    }

    // Every screen opened through open(), in order, so that closeScreens can stop each screen's
    // threads.
    private final List<ActivityController<ToolsActivity>> mOpened = new ArrayList<ActivityController<ToolsActivity>>();

    @After
    public void closeScreens() {
        // EvpToolFragment.onPause stops the noise and tone threads.
        for (ActivityController<ToolsActivity> controller : mOpened) {
            // Some tests destroy a screen themselves before reopening it, so a screen that is
            // already destroyed is skipped.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Detaches the noise listener even in tests that never added it.
        ShadowAudioTrack.removeAudioDataListener(AudioOutput.NOISE);
    }

    // ---- 1. EMF meter ----

    @Test
    public void emfMeterShowsReadingsAndVibratesInItsRange() {
        // reading() addresses its events to the default sensor of this type, so the sensor must
        // exist before any reading is sent.
        addMagnetometer();
        // The returned project id is passed to each open() and, in the second half of the test, to
        // a fresh screen.
        String id = TestSupport.saveProject("Mill");
        // Tab 2 is the EMF meter page.
        ToolsActivity activity = open("Mill", id, 2);
        View page = fragment(activity, EmfToolFragment.class).getView();

        // The field magnitude is sqrt(30² + 40² + 0²) = 50. The counter shows 50, and, per the
        // table in the next test, 50 lights 3 blocks.
        reading(30f, 40f, 0f);
        assertEquals("50", text(activity, R.id.magf_counter_txt));
        assertEquals(String.format("%.2f", 30f), text(page, R.id.magf_x_value));
        assertEquals(String.format("%.2f", 40f), text(page, R.id.magf_y_value));
        assertEquals(String.format("%.2f", 0f), text(page, R.id.magf_z_value));
        assertEquals(3, litBlocks(page));

        // The chart in graph_container gains a point every 200 ms, in the colour of the range.
        ViewGroup graph = (ViewGroup) activity.findViewById(R.id.graph_container);
        // The chart must be the container's only child, since child 0 is cast to GraphicalView.
        assertEquals(1, graph.getChildCount());
        GraphicalView chart = (GraphicalView) graph.getChildAt(0);
        // 1000 ms at one point per 200 ms adds exactly 5 points.
        int before = points(chart).size();
        idleFor(1000);
        List<Integer> after = points(chart);
        assertEquals(before + 5, after.size());
        // The newest point takes the third range's colour, matching the three lit blocks at 50.
        assertEquals(activity.getResources().getColor(R.color.evp_meter_three), (int) after.get(after.size() - 1));

        // Haptics on: each new range starts its own pattern.
        page.findViewById(R.id.haptics_switch).performClick();
        assertEquals("Haptics On", text(page, R.id.haptics_title));
        // A field of 95 falls between 90 and 100, which lights 6 blocks with an on-time of 170. A
        // repeat index of 0 loops the pattern from its start.
        reading(0f, 0f, 95f);
        assertArrayEquals(new long[]{170, 50, 170}, vibrator().getPattern());
        assertEquals(0, vibrator().getRepeat());
        // A field of 42 falls between 40 and 45, a new range, so a new pattern with an on-time of
        // 620 starts.
        reading(0f, 0f, 42f);
        assertArrayEquals(new long[]{620, 50, 620}, vibrator().getPattern());

        // The switch's state outlives the screen.
        mOpened.get(0).pause().stop().destroy();
        page = fragment(open("Mill", id, 2), EmfToolFragment.class).getView();
        assertTrue(((SwitchCompat) page.findViewById(R.id.haptics_switch)).isChecked());
        assertEquals("Haptics On", text(page, R.id.haptics_title));
        // A field of 52 lies in the 50 to 55 range, whose on-time is 450.
        reading(0f, 0f, 52f);
        assertArrayEquals(new long[]{450, 50, 450}, vibrator().getPattern());
    }

    @Test
    public void emfBlocksAndPatternsFollowUpdateBlockThresholds() {
        addMagnetometer();
        ToolsActivity activity = open("Barn", TestSupport.saveProject("Barn"), 2);
        View page = fragment(activity, EmfToolFragment.class).getView();
        page.findViewById(R.id.haptics_switch).performClick();

        // The three arrays run in parallel, and each reading lies only on x, so its magnitude
        // equals the field. For example, 39.9 is just below 40 and gives 0 blocks with a 700
        // on-time, while 140 gives 8 blocks and a 0 on-time.
        float[] fields = {39.9f, 40f, 45f, 50f, 55f, 60f, 90f, 100f, 120f, 130f, 140f, 47.6f};
        int[] lit = {0, 1, 2, 3, 4, 5, 6, 7, 8, 8, 8, 2};
        long[] timeOn = {700, 620, 530, 450, 360, 240, 170, 100, 50, 50, 0, 530};
        for (int i = 0; i < fields.length; i++) {
            reading(fields[i], 0f, 0f);
            assertEquals("blocks at " + fields[i], lit[i], litBlocks(page));
            assertArrayEquals("pattern at " + fields[i], new long[]{timeOn[i], 50, timeOn[i]}, vibrator().getPattern());
        }
        // The last reading, 47.6, shows as "48", so the counter rounds rather than truncates.
        assertEquals("48", text(activity, R.id.magf_counter_txt));

        // The same range does not restart the pattern; switching off stops it and stays off.
        ShadowVibrator.reset();
        // 46 lies in the same 45 to 50 range as the previous 47.6.
        reading(46f, 0f, 0f);
        assertNull(vibrator().getPattern());
        page.findViewById(R.id.haptics_switch).performClick();
        assertTrue(vibrator().isCancelled());
        assertEquals("Haptics Off", text(page, R.id.haptics_title));
        mOpened.get(0).pause().stop().destroy();
        // A screen opened for another project still shows the switch off once it has been turned
        // off.
        page = fragment(open("Barn", TestSupport.saveProject("Barn 2"), 2), EmfToolFragment.class).getView();
        assertFalse(((SwitchCompat) page.findViewById(R.id.haptics_switch)).isChecked());
    }

    // The large-port qualifier gives a tablet layout before the rotation to landscape.
    @Test
    @Config(qualifiers = "large-port")
    public void emfKeepsReadingAfterRotationOnTablet() {
        addMagnetometer();
        ToolsActivity activity = open("Hall", TestSupport.saveProject("Hall"), 2);
        RuntimeEnvironment.setQualifiers("+land");
        // Recreates the activity with the landscape qualifier added; the old activity object still
        // answers the lookups that follow.
        mOpened.get(0).configurationChange();
        reading(0f, 0f, 95f);
        assertEquals("95", text(activity, R.id.magf_counter_txt));
        // One redraw timer still runs: a point every 200 ms.
        GraphicalView chart = (GraphicalView) ((ViewGroup) activity.findViewById(R.id.graph_container)).getChildAt(0);
        // This first second lets the rebuilt page settle before counting. The count in the second
        // window is the test: 5 points means one timer at 200 ms, while two timers would add 10.
        idleFor(1000);
        int before = points(chart).size();
        idleFor(1000);
        assertEquals(before + 5, points(chart).size());
    }

    // ---- 2. EVP recording ----

    @Test
    public void evpRecordPlayDiscardAndSaveToEvidence() throws Exception {
        // Granted before the click, so the record button records instead of asking for the
        // microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String id = TestSupport.saveProject("Crypt");
        ToolsActivity activity = open("Crypt", id, 4);
        View page = fragment(activity, EvpToolFragment.class).getView();
        // Registers 75500 ms as the recording's length, which is 1:15 on the duration label.
        String recording = recordingFile(activity, 75500);

        long seconds = record(page, recording);
        SeekBar seek = seekBar(page, R.id.evp_seekbar);
        // While recording, the seek bar's range is 15 minutes (900000 ms), not yet the file's
        // length.
        assertEquals(15 * 60 * 1000, seek.getMax());
        assertEquals(View.VISIBLE, page.findViewById(R.id.stop_record_button).getVisibility());
        // record() returns whole seconds, which the timer shows as 0:SS.
        assertEquals(String.format("0:%02d", seconds), text(page, R.id.timer));

        click(page, R.id.stop_record_button);
        assertEquals(activity.getString(R.string.recording_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.record_media_container).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.play_media_container).getVisibility());
        // 75500 ms renders with a leading space and drops the half second.
        assertEquals(" 1:15", text(page, R.id.total_duration_label));

        // Play, with the visualizer, and the timer and seek bar following the player.
        click(page, R.id.play_button);
        assertEquals(View.VISIBLE, page.findViewById(R.id.visualizerView).getVisibility());
        assertEquals(activity.getString(R.string.pause), text(page, R.id.play_button_label));
        // About 2.1 s of playback on the looper clock, so progress reaches at least 2000.
        idleFor(2100);
        // Once playing, the seek bar's maximum becomes the registered duration.
        assertEquals(75500, seek.getMax());
        assertTrue(seek.getProgress() >= 2000);
        assertEquals(new Timer().milliSecondsToTimer(seek.getProgress()), text(page, R.id.timer));

        click(page, R.id.pause_play_button);
        assertEquals(activity.getString(R.string.play), text(page, R.id.play_button_label));
        int paused = seek.getProgress();
        // While paused, 3 s of looper time must leave the progress untouched.
        idleFor(3000);
        assertEquals(paused, seek.getProgress());

        // Resume, then seek by dragging the bar.
        click(page, R.id.play_button);
        // 0.8 × 75500 = 60400. The check against 55000 leaves room for where the drag lands inside
        // the bar's padding.
        drag(seek, 0.8f);
        idleFor(100);
        assertTrue(seek.getProgress() > 55000);
        assertEquals(new Timer().milliSecondsToTimer(seek.getProgress()), text(page, R.id.timer));

        // Discard, once its dialog is confirmed, returns to the record screen.
        click(page, R.id.discard_button);
        Dialog discard = ShadowDialog.getLatestDialog();
        // The discard only happens once the dialog's OK button is pressed.
        discard.findViewById(R.id.yes_no_ok_btn).performClick();
        TestSupport.idle();
        assertFalse(discard.isShowing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.record_media_container).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.play_media_container).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.visualizerView).getVisibility());
        // Paging is enabled again here, after being off while a take was pending.
        assertTrue(((CustomViewPager) activity.findViewById(R.id.pager)).isPagingEnabled());

        // A new recording saved to evidence shows on the evidence page.
        record(page, recording);
        click(page, R.id.stop_record_button);
        click(page, R.id.save_button);
        save("Cold Spot", "by the stairs");
        assertEquals(activity.getString(R.string.toast_evp_save_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.record_media_container).getVisibility());
        // Exactly one evidence row is stored for the project, and its file path points at a
        // non-empty file.
        List<EvidenceHeader> evidence = new Repository().loadAllEvidenceFromDatabase(id);
        assertEquals(1, evidence.size());
        assertTrue(new File(evidence.get(0).getFilePath()).length() > 0);

        // Tab 0 is the evidence page. Clicking group 0 expands it, so the saved title appears with
        // its .mp3 name among the list's texts.
        selectTab(activity, 0);
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandable_list_view_evidence);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        TestSupport.idle();
        assertTrue(allText(list).contains("Cold Spot.mp3"));
    }

    @Test
    public void evpLeavingWhileRecordingEndsTheTake() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ToolsActivity activity = open("Chapel", TestSupport.saveProject("Chapel"), 4);
        View page = fragment(activity, EvpToolFragment.class).getView();
        record(page, recordingFile(activity, 4000));
        // Pausing and resuming the activity stands for leaving and coming back mid-recording.
        // Afterwards the take must be finished and ready to play.
        mOpened.get(0).pause().resume();
        TestSupport.idle();
        assertEquals(View.INVISIBLE, page.findViewById(R.id.stop_record_button).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.play_media_container).getVisibility());
    }

    @Test
    public void evpNeedsMicrophoneAndRefusesBadOrTakenTitles() throws Exception {
        String id = TestSupport.saveProject("Vault");
        ToolsActivity activity = open("Vault", id, 4);
        View page = fragment(activity, EvpToolFragment.class).getView();
        String recording = recordingFile(activity, 4000);

        // Without the microphone permission the click only asks for it.
        click(page, R.id.record_button);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.stop_record_button).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        record(page, recording);
        click(page, R.id.stop_record_button);
        click(page, R.id.save_button);
        // An empty title is refused with its own toast, and the dialog is shown again as a new
        // instance.
        Dialog dialog = save("", "");
        assertEquals(activity.getString(R.string.toast_no_title_given), ShadowToast.getTextOfLatestToast());
        assertReopened(dialog);
        // A slash in the title is refused as an invalid character.
        dialog = save("a/b", "");
        assertEquals(activity.getString(R.string.toast_invalid_char), ShadowToast.getTextOfLatestToast());
        assertReopened(dialog);
        save("Knock", "");
        assertEquals(activity.getString(R.string.toast_evp_save_success), ShadowToast.getTextOfLatestToast());

        record(page, recording);
        click(page, R.id.stop_record_button);
        click(page, R.id.save_button);
        // Reusing "Knock" is refused as an existing file. The take stays on the play screen, and
        // the project still has one evidence row.
        dialog = save("Knock", "");
        assertEquals(activity.getString(R.string.alert_dialog_save_evp_message_file_exists), ShadowToast.getTextOfLatestToast());
        assertReopened(dialog);
        assertEquals(View.VISIBLE, page.findViewById(R.id.play_media_container).getVisibility());
        assertEquals(1, new Repository().loadAllEvidenceFromDatabase(id).size());
    }

    // ---- 3. EVP noise controls ----

    @Test
    public void evpRecordAndStopStayTappableWithTheNoisePanelOpen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ToolsActivity activity = open("Cellar", TestSupport.saveProject("Cellar"), 4);
        View page = fragment(activity, EvpToolFragment.class).getView();
        String recording = recordingFile(activity, 4000);
        // The tab's smooth scroll moves as frames are drawn; the frame after it ends shows the page.
        idleFor(1000);
        activity.findViewById(R.id.pager).computeScroll();
        click(page, R.id.white_noise_button);
        page.findViewById(R.id.whitenoise_switch).performClick();

        // tap() dispatches through the window rather than calling performClick, so the touch goes
        // to whatever view lies on top at that point with the noise panel open.
        tap(activity, page.findViewById(R.id.record_button));
        assertEquals(View.VISIBLE, page.findViewById(R.id.stop_record_button).getVisibility());
        assertTrue(((SwitchCompat) page.findViewById(R.id.whitenoise_switch)).isChecked());
        // Stands in for the microphone's bytes, as record() does.
        new File(recording).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        idleFor(2000);
        tap(activity, page.findViewById(R.id.stop_record_button));
        assertEquals(activity.getString(R.string.recording_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.play_media_container).getVisibility());
    }

    @Test
    public void evpNoiseControlsPlayAreKeptAndStopWhenLeaving() throws Exception {
        // Added before any noise starts, so every byte write is counted and copied.
        ShadowAudioTrack.addAudioDataListener(AudioOutput.NOISE);
        String id = TestSupport.saveProject("Attic");
        ToolsActivity activity = open("Attic", id, 4);
        View page = fragment(activity, EvpToolFragment.class).getView();
        click(page, R.id.white_noise_button);
        assertEquals(View.VISIBLE, page.findViewById(R.id.config_container).getVisibility());
        // With the panel open, the tab strip is hidden; it returns once the tab is left.
        assertEquals(View.GONE, activity.findViewById(R.id.tab_layout).getVisibility());

        // White noise: the amplitude shapes the samples, the volume sets the track's.
        page.findViewById(R.id.whitenoise_switch).performClick();
        // At 0 amplitude every noise sample must be at most 1 in size; at 70, some must exceed 50.
        seekBar(page, R.id.amp_seek).setProgress(0);
        assertTrue(peak(freshNoise()) <= 1);
        seekBar(page, R.id.amp_seek).setProgress(70);
        assertTrue(peak(freshNoise()) > 50);
        seekBar(page, R.id.whitenoise_volume_seek).setProgress(30);
        // Volume progress 30 gives a track volume of 0.3, i.e. progress / 100 in this case.
        assertEquals(0.3f, AudioOutput.VOLUME.get(AudioOutput.noiseTrack), 0.001f);
        page.findViewById(R.id.whitenoise_switch).performClick();
        assertNoiseStops();

        // Tone: its volume, its frequency (zero crossings) and the pulses of the delay slider.
        page.findViewById(R.id.synth_switch).performClick();
        seekBar(page, R.id.freq_volume_seek).setProgress(80);
        seekBar(page, R.id.freq_seek).setProgress(10);
        // Zero crossings grow with frequency for buffers of equal length. Moving from progress 10
        // to 100 must multiply them by more than 4.
        int low = crossings(freshTone());
        seekBar(page, R.id.freq_seek).setProgress(100);
        int high = crossings(freshTone());
        assertTrue(low + " vs " + high, high > 4 * low);
        seekBar(page, R.id.freq_seek).setProgress(45);
        // Set after freq_seek moves to 45, which is the value checked again after reopening.
        assertEquals(0.8f, AudioOutput.VOLUME.get(AudioOutput.toneTrack), 0.001f);
        // With a delay of 2800 the tone pulses, so both 0 and 0.8 are seen over 1.2 s. A delay of
        // 0 keeps it steady at 0.8.
        seekBar(page, R.id.freq_delay_seek).setProgress(2800);
        assertEquals(new HashSet<Float>(Arrays.asList(0f, 0.8f)), toneLevels());
        seekBar(page, R.id.freq_delay_seek).setProgress(0);
        assertEquals(Collections.singleton(0.8f), toneLevels());
        seekBar(page, R.id.freq_delay_seek).setProgress(1000);

        // Leaving the tab (a swipe) stops both sounds and closes the panel.
        page.findViewById(R.id.whitenoise_switch).performClick();
        freshNoise();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
        TestSupport.idle();
        assertFalse(((SwitchCompat) page.findViewById(R.id.whitenoise_switch)).isChecked());
        assertFalse(((SwitchCompat) page.findViewById(R.id.synth_switch)).isChecked());
        assertNoiseStops();
        // The tone thread stops on its own time, so this polls until the track's play state is
        // stopped.
        waitFor(() -> AudioOutput.toneTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_layout).getVisibility());

        // Each slider comes back with its own value when the tab is built again.
        mOpened.get(0).pause().stop().destroy();
        page = fragment(open("Attic", id, 4), EvpToolFragment.class).getView();
        // Each slider's last value must come back on a screen built from scratch.
        assertEquals(30, seekBar(page, R.id.whitenoise_volume_seek).getProgress());
        assertEquals(70, seekBar(page, R.id.amp_seek).getProgress());
        assertEquals(80, seekBar(page, R.id.freq_volume_seek).getProgress());
        assertEquals(45, seekBar(page, R.id.freq_seek).getProgress());
        assertEquals(1000, seekBar(page, R.id.freq_delay_seek).getProgress());
    }

    // ---- helpers ----

    private ToolsActivity open(String name, String id, int tab) {
        // Every controller is registered at once, so closeScreens will stop it even if a later
        // assertion fails.
        ActivityController<ToolsActivity> controller = TestSupport.openTools(name, id);
        mOpened.add(controller);
        selectTab(controller.get(), tab);
        return controller.get();
    }

    private static void selectTab(ToolsActivity activity, int tab) {
        // Child 0 of the tab layout is the strip holding one view per tab; clicking the view at
        // index tab selects that tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(0);
        strip.getChildAt(tab).performClick();
        TestSupport.idle();
    }

    // Returns the first attached fragment of the requested class; if none is attached, the test
    // fails.
    private static <T extends Fragment> T fragment(ToolsActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock and runs the tasks that fall due. It does not wait for
        // the app's background audio threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void click(View page, int id) {
        page.findViewById(id).performClick();
        TestSupport.idle();
    }

    /** A finger's tap on the middle of the view, through the activity's window. */
    private static void tap(Activity activity, View view) {
        // Window coordinates of the view's centre. Dispatching from the decor view lets the window
        // pick the receiving view, as it would for a real finger.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // Down and up at the same point, 50 ms apart, form a click on the view under that point.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestSupport.idle();
    }

    private static String text(Object root, int id) {
        // Looks the id up under a view or, otherwise, in the activity; any other root type fails
        // the cast.
        View view = root instanceof View ? ((View) root).findViewById(id) : ((ToolsActivity) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static SeekBar seekBar(View page, int id) {
        return (SeekBar) page.findViewById(id);
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    private static void addMagnetometer() {
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    private static void reading(float x, float y, float z) {
        // Sends the same event to every listener registered for sensors on the manager.
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors().getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[]{x, y, z}).build());
    }

    private static ShadowVibrator vibrator() {
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
    }

    private static int litBlocks(View page) {
        // A block counts as lit when its ColorDrawable background is any colour other than
        // transparent.
        int transparent = page.getResources().getColor(R.color.transparent);
        int lit = 0;
        for (int block : new int[]{R.id.block1, R.id.block2, R.id.block3, R.id.block4, R.id.block5, R.id.block6, R.id.block7, R.id.block8}) {
            if (((ColorDrawable) page.findViewById(block).getBackground()).getColor() != transparent) {
                lit++;
            }
        }
        return lit;
    }

    /** The colours of the point marks the chart draws, oldest first. */
    private static List<Integer> points(GraphicalView chart) {
        final List<Integer> colours = new ArrayList<Integer>();
        // Draws the chart onto a canvas that records the paint colour of each drawCircle call
        // instead of painting. The bitmap is at least 1×1 because createBitmap rejects a zero
        // width or height.
        chart.draw(new Canvas(Bitmap.createBitmap(Math.max(chart.getWidth(), 1), Math.max(chart.getHeight(), 1),
                Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                colours.add(paint.getColor());
            }
        });
        return colours;
    }

    /** The file EvpToolFragment records to, as the media framework reads it: durationMs long. */
    private static String recordingFile(Context context, int durationMs) {
        // Registers the duration both for MediaPlayer and for MediaMetadataRetriever, by path and
        // by Uri, so either way of reading the file sees the same length.
        String recording = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audiorecording.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, Uri.parse(recording)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return recording;
    }

    /**
     * Records for two seconds or more (the record button's pulse animation moves the clock too),
     * the microphone's bytes landing in the recording file; returns the whole seconds recorded.
     */
    private static long record(View page, String recording) throws Exception {
        // Taken before the click, so the time the record button's animation uses is counted too.
        // For example, 2300 ms elapsed returns 2.
        long start = SystemClock.uptimeMillis();
        click(page, R.id.record_button);
        // The test writes the bytes itself, so that a saved recording has content.
        new File(recording).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        idleFor(2000);
        return (SystemClock.uptimeMillis() - start) / 1000;
    }

    /** Fills the save dialog that is showing and presses its OK button. */
    private static Dialog save(String title, String notes) {
        // The save dialog must already be showing; otherwise the test fails before anything is
        // typed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.evp_name)).setText(title);
        ((EditText) dialog.findViewById(R.id.evp_notes)).setText(notes);
        dialog.findViewById(R.id.yes_no_ok_btn).performClick();
        TestSupport.idle();
        return dialog;
    }

    private static void assertReopened(Dialog previous) {
        // After a refused save, the old dialog is closed and a different instance is showing in
        // its place.
        assertFalse(previous.isShowing());
        assertNotSame(previous, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Drags the seek bar's thumb from its start to the given fraction of its track. */
    private static void drag(SeekBar seek, float to) {
        long now = SystemClock.uptimeMillis();
        float y = seek.getHeight() / 2f;
        // The drag starts at the track's left edge, i.e. progress 0. For a 1000 px bar with 20 px
        // of padding on each side, 0.8 ends at 20 + 0.8 × 960 = 788.
        float startX = seek.getPaddingLeft();
        float endX = startX + to * (seek.getWidth() - startX - seek.getPaddingRight());
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, startX, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, endX, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, endX, y, 0));
    }

    private static String allText(View view) {
        // Collects, depth first, each TextView's text followed by a newline from the view and all
        // its descendants.
        String text = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += allText(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    /** A noise buffer made after this call, so with the current settings. */
    private static byte[] freshNoise() throws Exception {
        // Waits for two new writes: the first may have begun before the settings changed, but the
        // second is filled after this call.
        int start = AudioOutput.NOISE_WRITES.get();
        waitFor(() -> AudioOutput.NOISE_WRITES.get() >= start + 2);
        return AudioOutput.lastNoise;
    }

    private static short[] freshTone() throws Exception {
        int start = AudioOutput.TONE_WRITES.get();
        waitFor(() -> AudioOutput.TONE_WRITES.get() >= start + 2);
        return AudioOutput.lastTone;
    }

    private static void assertNoiseStops() {
        // The first pause lets a write already in progress finish. Then 100 ms with no new write
        // means the noise loop has stopped.
        nap(50);
        int writes = AudioOutput.NOISE_WRITES.get();
        nap(100);
        assertEquals(writes, AudioOutput.NOISE_WRITES.get());
    }

    /** The tone's volumes seen every 100 ms over 1.2 s. */
    private static Set<Float> toneLevels() {
        // 12 samples 100 ms apart cover 1.2 s of looper time, with one volume read after each
        // step.
        Set<Float> levels = new HashSet<Float>();
        for (int i = 0; i < 12; i++) {
            idleFor(100);
            levels.add(AudioOutput.VOLUME.get(AudioOutput.toneTrack));
        }
        return levels;
    }

    private static int peak(byte[] samples) {
        int peak = 0;
        for (byte sample : samples) {
            // Math.abs on a byte widens it to int, so -128 counts as 128.
            peak = Math.max(peak, Math.abs(sample));
        }
        return peak;
    }

    private static int crossings(short[] samples) {
        int count = 0;
        for (int i = 1; i < samples.length; i++) {
            // Counts one crossing each time the sign changes between neighbouring samples; a zero
            // sample counts as positive.
            count += (samples[i - 1] < 0) != (samples[i] < 0) ? 1 : 0;
        }
        return count;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 3 s real-time deadline; passing it fails the test with "timed out".
        long end = System.currentTimeMillis() + 3000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            nap(5);
        }
    }

    private static void nap(long ms) {
        try {
            // Sleeps in real time so that the app's threads can run. If interrupted, it restores
            // the interrupt flag instead of swallowing it.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
