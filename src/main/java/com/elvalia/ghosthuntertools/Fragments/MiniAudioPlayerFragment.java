package com.elvalia.ghosthuntertools.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvalia.ghosthuntertools.R;
import com.elvalia.ghosthuntertools.Utilities.Timer;
import com.elvalia.ghosthuntertools.Visualizer.Renderer.LineRenderer;
import com.elvalia.ghosthuntertools.Visualizer.VisualizerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Plays one evidence recording whose name and path come from the "evidence_name" and
 * "evidence_file_path" arguments. The host activity must implement CallBackInterface; paging is
 * blocked while this fragment shows and allowed again when it closes.
 */
public class MiniAudioPlayerFragment extends Fragment implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
    View mView;
    private TextView evpTitleLabel;
    private ImageButton closePlayer;
    private ImageButton btnPlay;
    private ImageButton btnForward;
    private ImageButton btnBackward;
    private MediaPlayer mPlayer = null;
    private CallBackInterface mCallBackInterface;
    private TextView songCurrentDurationLabel;
    private TextView songTotalDurationLabel;
    private SeekBar songProgressBar;
    private VisualizerView mVisualizerView;

    // Handler to update UI timer, progress bar etc,.
    private Handler mHandler = new Handler();
    private Timer utils;
    /**
     * Step in milliseconds for the forward and backward buttons. Both are clamped to the track
     * bounds in their click handlers.
     */
    private int seekForwardTime = 2000; // 2000 milliseconds
    private int seekBackwardTime = 2000; // 2000 milliseconds

    private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    /**
     * True only after a pause. It tells the play button to resume in place rather than call
     * playSong, which reloads the file from the start.
     */
    private boolean mIsPaused = false;
    private String mEvpName;
    private String mEvpFilePath;
    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;

    public MiniAudioPlayerFragment() {
    }

    /**
    * Periodically updates the current time label and the progress bar
    * */
    private Runnable mUpdateTimeTask = new Runnable() {
        // Reschedules itself every 20 ms until removed with removeCallbacks. Each post starts its
        // own loop, so a second post without a removal runs two loops at once.
        public void run() {
            long totalDuration = mPlayer.getDuration();
            long currentDuration = mPlayer.getCurrentPosition();

            // Displaying current time
            songCurrentDurationLabel.setText("" + utils.milliSecondsToTimer(currentDuration));
            // Updating progress bar
            songProgressBar.setProgress(mPlayer.getCurrentPosition());
            // Running this task again after 20 milliseconds
            mHandler.postDelayed(this, 20);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets this screen follow the device orientation, whatever the host had locked.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // onAttach runs before onCreateView, so the callback is already set here.
        mCallBackInterface.onBlockPaging();
        // While this screen is up, the volume keys change the music stream that MediaPlayer uses.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        utils = new Timer();
        mView = inflater.inflate(R.layout.mini_audio_player, container, false);
        mEvpName = getArguments().getString("evidence_name");
        mEvpFilePath = getArguments().getString("evidence_file_path");
        evpTitleLabel = (TextView) mView.findViewById(R.id.evp_name_label);
        evpTitleLabel.setText(mEvpName);
        songTotalDurationLabel = (TextView) mView.findViewById(R.id.audio_duration_label);
        // Read from the file's metadata, so the total length shows before the player is prepared.
        songTotalDurationLabel.setText(getAudioDuration());
        songCurrentDurationLabel = (TextView) mView.findViewById(R.id.current_time_audio_label);
        songCurrentDurationLabel.setText(R.string.zero_audio_timer);
        closePlayer = (ImageButton) mView.findViewById(R.id.ic_action_close_player_btn);
        btnPlay = (ImageButton) mView.findViewById(R.id.btnPlay);
        btnBackward = (ImageButton) mView.findViewById(R.id.btnBackward);
        btnForward = (ImageButton) mView.findViewById(R.id.btnForward);
        songProgressBar = (SeekBar) mView.findViewById(R.id.evp_seekbar);
        // Left idle here. It is only given a source and prepared in playSong.
        mPlayer = new MediaPlayer();

        // Listeners
        songProgressBar.setOnSeekBarChangeListener(this); // Important

        closePlayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                closeFragment();
            }
        });

        /**
         * Play button click event
         * plays a song and changes button to pause image
         * pauses a song and changes button to play image
         * */
        btnPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // check for already playing
                if (mPlayer.isPlaying()) {
                    if (mPlayer != null) {
                        mPlayer.pause();
                        mIsPaused = true;
                        // Changing button image to play button
                        btnPlay.setBackgroundResource(R.drawable.ic_action_playback_play);
                    }
                } else {
                    // Resume song
                    if (mPlayer != null) {
                        // Resuming a paused player keeps its position. Calling playSong here would
                        // restart from zero.
                        if (mIsPaused) {
                            mPlayer.start();
                            // Changing button image to pause button
                            btnPlay.setBackgroundResource(R.drawable.ic_action_playback_pause);
                            mIsPaused = false;
                        }else {
                            // This is the first play, or a play after completion, when StopPlaying
                            // has reset the player. It must be loaded again.
                            playSong();
                            // Changing button image to pause button
                            btnPlay.setBackgroundResource(R.drawable.ic_action_playback_pause);
                        }
                    }
                }

            }
        });

        /**
         * Forward button click event
         * Forwards song specified seconds
         * */
        btnForward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // get current song position
                int currentPosition = mPlayer.getCurrentPosition();
                // check if seekForward time is lesser than song duration
                if (currentPosition + seekForwardTime <= mPlayer.getDuration()) {
                    // forward song
                    mPlayer.seekTo(currentPosition + seekForwardTime);
                } else {
                    // forward to end position
                    mPlayer.seekTo(mPlayer.getDuration());
                }
            }
        });

        /**
         * Backward button click event
         * Backward song to specified seconds
         * */
        btnBackward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // get current song position
                int currentPosition = mPlayer.getCurrentPosition();
                // check if seekBackward time is greater than 0 sec
                if (currentPosition - seekBackwardTime >= 0) {
                    // backward song
                    mPlayer.seekTo(currentPosition - seekBackwardTime);
                } else {
                    // backward to starting position
                    mPlayer.seekTo(0);
                }
            }
        });

        return mView;
    }

    public interface CallBackInterface {
        void onBlockPaging();
        void onAllowPaging();
        void onCloseFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host without this interface fails at attach time, not later on the first callback.
            mCallBackInterface = (CallBackInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Paging is allowed again before removal. commit only schedules the removal, so
     * onCloseFragment runs before the fragment is actually gone.
     */
    private void closeFragment(){
        mCallBackInterface.onAllowPaging();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.pop_down, R.anim.pop_down);
        ft.remove(this).commit();

        // Notify the host activity
        mCallBackInterface.onCloseFragment();
    }

    private String getAudioDuration(){
        Uri uri = Uri.parse(mEvpFilePath);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(getActivity(), uri);
        String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If the file has no duration key, extractMetadata returns null and parseInt throws a
        // NumberFormatException.
        int millSecond = Integer.parseInt(durationStr);
        // Example: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as " 2:05". %2d pads
        // the minutes to two places with a space.
        String timer = String.format("%2d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millSecond),
                TimeUnit.MILLISECONDS.toSeconds(millSecond) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millSecond))
        );

        return timer;
    }

    /**
     * Reset first so setDataSource is legal whatever state the player is in. IO and state errors
     * are only printed, so a bad path leaves the player unprepared and the UI unchanged.
     */
    public void playSong() {
        // Play song
        mPlayer.setOnCompletionListener(MiniAudioPlayerFragment.this);
        try {
            mPlayer.reset();
            mPlayer.setDataSource(mEvpFilePath);
            // Prepare mPlayer for playing
            mPlayer.prepare();
            // Start mPlayer
            mPlayer.start();

            // set Progress bar values
            songProgressBar.setProgress(0);
            // The seek bar's units are milliseconds, so onStopTrackingTouch can pass its progress
            // straight to seekTo.
            songProgressBar.setMax(mPlayer.getDuration());
            updateProgressBar();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Linked after prepare and start, once the player has its audio session. It runs even when
        // preparing failed.
        addVisualizer(mPlayer);
    }

    public void updateProgressBar() {

        int mediaPos = mPlayer.getCurrentPosition();
        int mediaMax = mPlayer.getDuration();
        songProgressBar.setMax(mediaMax);
        songProgressBar.setProgress(mediaPos);
        // A delay of 0 draws the first update at once. After that the task repeats every 20 ms by
        // itself.
        mHandler.postDelayed(mUpdateTimeTask, 0);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

    }

    /**
     * When user starts moving the progress handler
     * */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * When user stops moving the progress hanlder
     * */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The loop is stopped before seeking so it cannot write the old position back over the
        // dragged one.
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = mPlayer.getDuration();
        utils.progressToTimer(seekBar.getProgress(), totalDuration);
        
        // forward or backward to certain seconds
        mPlayer.seekTo(seekBar.getProgress());

        // update timer progress again
        updateProgressBar();
    }

    /**
     * On Song Playing completed
     * stops playback and resets the controls
     * */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // update state
        if (mPlayer != null){
            StopPlaying();
        }
    }

    /**
     * After reset the player is idle and mIsPaused is still false, so the next play tap goes
     * through playSong and loads the file again.
     */
    private void StopPlaying() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        mVisualizerView.setEnabled(false);
        // Clean up mPlayer resources
        mPlayer.stop();
        mPlayer.reset();

        // Reset play button and progress
        btnPlay.setBackgroundResource(R.drawable.ic_action_playback_play);
        songProgressBar.setProgress(0);
        songCurrentDurationLabel.setText("0:00");
    }

    /**
     * The player is set to null after release, so onCompletion's null check skips StopPlaying from
     * then on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mUpdateTimeTask);
        // Clean up mPlayer resources
        mPlayer.reset();
        mPlayer.stop();
        mPlayer.release();
        mPlayer = null;
        // Remove Visualizer view
        removeVisualizer();
    }

    /* SETUP VISUALIZER */
    private void addVisualizer(MediaPlayer mPlayer){

        // playSong runs on every fresh start, so the previous link and its renderers are released
        // before the view is linked to the player again.
        if (mVisualizerView != null) {
            mVisualizerView.release();
            mVisualizerView.clearRenderers();
        }

        mVisualizerView = (VisualizerView) mView.findViewById(R.id.visualizerView);
        mVisualizerView.link(mPlayer);

        // Start with just line renderer
        addLineRenderer();
    }

    private void removeVisualizer(){
        if (mVisualizerView != null) {
            mVisualizerView.release();
            mVisualizerView.clearRenderers();
        }
    }

    /**
     * Simple Line renderer that draws all audio as one line
     */
    private void addLineRenderer() {

        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(1f);
        linePaint.setAntiAlias(true);
        // Alpha 88 of 255 gives a faint blue base line. The flash paint is thicker and nearly
        // opaque white.
        linePaint.setColor(Color.argb(88, 0, 128, 255));

        Paint lineFlashPaint = new Paint();
        lineFlashPaint.setStrokeWidth(5f);
        lineFlashPaint.setAntiAlias(true);
        lineFlashPaint.setColor(Color.argb(188, 255, 255, 255));
        LineRenderer lineRenderer = new LineRenderer(linePaint, lineFlashPaint, true);
        mVisualizerView.addRenderer(lineRenderer);
    }

}
