/*
 * Records a short audio journal entry from the microphone, lets the user play it back and scrub
 * through it, and passes the file to FileManager to save under the project. The screen has two
 * states. First, a record container with a red seek bar that fills toward the 90-second limit
 * while a once-per-second counter ticks. Then, once stopRecording succeeds, a play container with
 * a green seek bar and rewind, fast-forward, redo and save controls. Timing comes from two
 * Handlers: timerHandler for the seconds counter and mHandler for playback and recording progress.
 * The host activity must implement CallBackInterface, which is told when a save closes the
 * fragment.
 */
package com.elvalia.ghosthuntertools.Fragments;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvalia.ghosthuntertools.Activities.Constants;
import com.elvalia.ghosthuntertools.R;
import com.elvalia.ghosthuntertools.ReadWrite.FileManager;
import com.elvalia.ghosthuntertools.Utilities.Timer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own completion listener, so when playback reaches the end onCompletion resets the
 * player and the play controls.
 */
public class JournalAudioRecorderFragment extends Fragment implements MediaPlayer.OnCompletionListener {

    @Bind(R.id.journal_time_count_label)
    TextView mAudioTimeCount;

    @Bind(R.id.journal_record_button)
    Button mRecordButton;

    @Bind(R.id.journal_stop_record_button)
    Button mStopRecordButton;

    @Bind(R.id.journal_record_button_label)
    TextView mRecordButtonLabel;

    @Bind(R.id.journal_stop_record_label)
    TextView mRecordingButtonLabel;

    @Bind(R.id.journal_seekbar)
    SeekBar mJournalSeekBar;

    @Bind(R.id.audio_action_container)
    RelativeLayout mActionContainer;

    @Bind(R.id.journal_record_media_container)
    RelativeLayout mRecordContainer;

    @Bind(R.id.journal_player_controller_container)
    LinearLayout mPlayContainer;

    @Bind(R.id.journal_play_button)
    ImageButton mPlayButton;

    @Bind(R.id.journal_total_duration_label)
    TextView mTotalDuarationLabel;

    @Bind(R.id.journal_save_button)
    ImageButton mSaveButton;

    /**
     * Set in onAttach from the host activity; saveAudio uses it to tell the host the fragment has
     * closed.
     */
    private CallBackInterface mCallBackInterface;
    /**
     * Pulsing scale animation on the stop button, started and ended by
     * ToggleStopRecordButtonVisibility.
     */
    private ObjectAnimator mScaleDown;
    private long mStartTime;
    private long mCurrentTime;
    private int mLimit;
    /**
     * Maximum recording length in milliseconds. It is both the seek bar maximum while recording
     * and the point at which the seconds counter stops the recorder.
     */
    private int mRecordingLimit = 90000;
    /**
     * Seconds elapsed in the current recording, reset by restartCounter and advanced once per run
     * of runnable.
     */
    private int mSecondCounter = 0;
    private int mRecBtnWidth;
    private int mRecBtnHeight;
    /**
     * Jump sizes in milliseconds for the fast-forward and rewind buttons.
     */
    private int seekForwardTime = 2000;
    private int seekBackwardTime = 2000;

    private Animation mSlideOut;
    private Animation mSlideIn;
    /**
     * mHandler schedules the playback progress task and the recording seek bar updates, while
     * timerHandler schedules only the seconds counter. Either can be cancelled without touching
     * the other.
     */
    private Handler mHandler = new Handler();
    private Handler timerHandler = new Handler();
    /**
     * Static, so every instance of this fragment reads and writes the same file; onCreateView
     * rebuilds the path each time a view is created.
     */
    private static String mFileName = null;
    private static String mRecordingFilePath = null;
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;
    View mView;

    /**
     * mIsPaused tells onPlayClick whether to resume the player in place or to reload the file from
     * the start.
     */
    private boolean mIsPlaying = false;
    private boolean isSeekRunning = false;
    private boolean mIsPaused = false;
    private String mProjectName = "";
    private String mProjectIdentifier;
    private String mJournalId;

    private Timer utils;
    private Timer timerUtils;
    /**
     * mIsRecording and mHasRecorded decide in closeFragment whether closing needs a confirmation
     * dialog.
     */
    private boolean mIsRecording;
    private boolean mHasRecorded;
    private TextView songTotalDurationLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // The hardware volume keys adjust the music stream while this activity is shown.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        utils = new Timer();
        mView = inflater.inflate(R.layout.fragment_journal_audio_recorder, container, false);
        mRecorder = new MediaRecorder();
        mFileName = "audiojournal.mp3";
        mRecordingFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        mRecordingFilePath += mFileName;
        timerUtils = new Timer();

        // The fragment expects arguments carrying these keys; if getArguments() returned null
        // these calls would throw.
        mProjectIdentifier = getArguments().getString("project_identifer");
        mJournalId = getArguments().getString("journal_id");
        mProjectName = getArguments().getString("project_name");

        // Binding has to come before the view calls below, which need the fields to be filled.
        ButterKnife.bind(this, mView);

        mJournalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.red_scrubber_progress));
        mJournalSeekBar.setThumb(getResources().getDrawable(R.drawable.red_scrubber_selector));

        mPlayer = new MediaPlayer();

        // Starts with only the record controls visible. The stop button, recording label, duration
        // label and action row appear later.
        mTotalDuarationLabel.setVisibility(View.INVISIBLE);
        mStopRecordButton.setVisibility(View.INVISIBLE);
        mRecordingButtonLabel.setVisibility(View.INVISIBLE);
        mActionContainer.setVisibility(View.INVISIBLE);

        setAnimations();

        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement CallBackInterface fails here at attach time, not later
        // when a save tries to notify it.
        try {
            mCallBackInterface = (CallBackInterface) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    private void setAnimations() {
        // Scales the stop button to 1.1 and back over 500 ms each way, repeating until end() is
        // called.
        mScaleDown = ObjectAnimator.ofPropertyValuesHolder(
                mStopRecordButton,
                PropertyValuesHolder.ofFloat("scaleX", 1.1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.1f));
        mScaleDown.setDuration(500);
        mScaleDown.setRepeatCount(ObjectAnimator.INFINITE);
        mScaleDown.setRepeatMode(ObjectAnimator.REVERSE);
        mScaleDown.setInterpolator(new FastOutSlowInInterpolator());

        mSlideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);
        mSlideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
    }

    @OnClick(R.id.ic_action_close_player_btn)
    public void closeFragment(View v) {

        // An active recording is checked before a finished but unsaved one; with neither, the
        // fragment closes straight away.
        if(mIsRecording){
            showCloseFragmentDialogWarning("You are still recording if you close this now your audio will not be saved");
        }
        else if(mHasRecorded){
            showCloseFragmentDialogWarning("You have made a recording and it hasn't been saved if you close this now your audio will not be saved");
        }
        else{
            confirmedCloseFragment();
        }
    }

    private void showCloseFragmentDialogWarning(String message){
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_yes_no, null);
        dialogBuilder.setView(dialogView);

        TextView messageText = (TextView) dialogView.findViewById(R.id.message_text);
        messageText.setText(message);
        Button okBtn = (Button) dialogView.findViewById(R.id.yes_no_ok_btn);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.yes_no_cancel_btn);

        final AlertDialog closeAlert = dialogBuilder.create();
        closeAlert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeAlert.dismiss();
                // cleanUp stops and releases a running recorder and its counter before removal.
                // After a finished recording it does nothing, because stopRecording has already
                // set mRecorder to null.
                cleanUp();
                confirmedCloseFragment();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeAlert.dismiss();
            }
        });

        // Not cancelable, so only the two buttons can close the dialog.
        closeAlert.setCancelable(false);
        closeAlert.show();
    }

    private void confirmedCloseFragment() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.pop_down, R.anim.pop_down);
        ft.remove(this).commit();
    }

    @OnClick(R.id.journal_record_button)
    public void onRecordClick(View view) {
        mRecBtnWidth = mRecordButton.getWidth();
        mRecBtnHeight = mRecordButton.getHeight();
        // Without RECORD_AUDIO, the permission request goes to the activity under
        // Constants.REQUEST_ID_AUDIO_FILE_PERMISSION, and this click ends without recording.
        if(hasAudioFilePermissions()) {
            startRecording();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.RECORD_AUDIO}, Constants.REQUEST_ID_AUDIO_FILE_PERMISSION);
        }
    }

    private boolean hasAudioFilePermissions(){
        String permission = Manifest.permission.RECORD_AUDIO;
        int res = ContextCompat.checkSelfPermission(getActivity(), permission);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * mIsRecording is set first. Any setup failure clears it again, leaves a fresh MediaRecorder,
     * restores the record button and shows an error toast.
     */
    private void startRecording() {
        try {
            mIsRecording = true;
            // Frees any recorder left from onCreateView or an earlier attempt before building a
            // new one. MediaRecorder needs the source, then the format, then the encoder and
            // output file set before prepare and start, in this order.
            releaseMediaRecorder();
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setAudioEncodingBitRate(16);
            mRecorder.setAudioSamplingRate(44100);
            mRecorder.setOutputFile(mRecordingFilePath);
            mRecorder.prepare();
            mRecorder.start();
            // The counter, seek bar and button swap run only after start succeeds, so a failure in
            // prepare or start never reaches them.
            restartCounter(mRecordingLimit);
            setSeekBarOnRecord();
            ToggleStopRecordButtonVisibility(true);
        } catch (Exception e) {
            mIsRecording = false;
            if(mRecorder != null){
                mRecorder.release();
                mRecorder = null;
                mRecorder = new MediaRecorder();
            }
            else{
                mRecorder = new MediaRecorder();
            }
            ToggleStopRecordButtonVisibility(false);
            ShowToastShort("Error! the recording could not start");
        }
    }

    @OnClick(R.id.journal_stop_record_button)
    public void OnStopRecordClick(View view) {
        stopRecording();
    }

    @OnClick(R.id.journal_save_button)
    public void SaveEvpClick(View view) {
        // File.length returns 0 when the file does not exist, so a missing recording and an empty
        // one both lead to the no-EVP toast.
        File file = new File(mRecordingFilePath);
        if(file.length() > 0) {
            saveAudio();
        } else {
            ShowToastLong(R.string.toast_no_evp);
        }
    }

    private void saveAudio(){
        FileManager fileManager = new FileManager();
        // On success the fragment removes itself and then notifies the host. On failure it stays
        // open so the user can try again.
        if(fileManager.saveJournalAudio(mProjectName, mRecordingFilePath, mJournalId)){
            ShowToastShort("Audio Saved");
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.pop_down, R.anim.pop_down);
            ft.remove(this).commit();
            mCallBackInterface.onCloseJournalAudioFragment();
        }
        else{
            ShowToastShort("Error was unable to save the file please try again");
        }
    }

    private void stopRecording() {
        // Cleared first, so closeFragment stops treating the session as recording even if stop
        // throws.
        mIsRecording = false;
        try {
            if(mRecorder != null) {
                // The UI and counter are reset before mRecorder.stop, which throws when almost no
                // audio was captured. In that case the catch keeps the record screen and skips the
                // switch to playback.
                ToggleStopRecordButtonVisibility(false);
                endCounterForRecord();
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
                // Ends the 200 ms seek bar loop from setSeekBarOnRecord at its next run.
                isSeekRunning = false;
                AnimateOutRecordMedia();
                AnimateInPlayMedia();
                ShowToastShort("Recording Successful");
            }
        } catch (Exception e) {
            isSeekRunning = false;
            ToggleStopRecordButtonVisibility(false);
            ShowToastShort("Error! recording finished to quickly");
        }
    }

    /**
     * Same teardown as stopRecording but without moving to the play screen; used when the user
     * confirms closing.
     */
    private void cleanUp(){
        mIsRecording = false;
        try {
            if(mRecorder != null) {
                endCounterForRecord();
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
                isSeekRunning = false;
            }
        } catch (Exception e) {
            isSeekRunning = false;
            ToggleStopRecordButtonVisibility(false);
            ShowToastShort("Error! recording finished to quickly");
        }
    }

    private void AnimateOutRecordMedia() {
        mRecordContainer.startAnimation(mSlideOut);
        mRecordContainer.setVisibility(View.INVISIBLE);
        // This runs only from stopRecording's success path, so mHasRecorded is set only by a
        // completed recording.
        mHasRecorded = true;
    }

    private void AnimateInPlayMedia() {
        mPlayContainer.setVisibility(View.VISIBLE);
        mPlayContainer.startAnimation(mSlideIn);
        mActionContainer.startAnimation(mSlideIn);
        mPlayButton.setBackgroundResource(R.drawable.ic_action_playback_play);
        prepareForPlay();
    }

    private void AnimateOutPlayMedia(){
        mPlayContainer.startAnimation(mSlideOut);
        mActionContainer.startAnimation(mSlideOut);
        mActionContainer.setVisibility(View.INVISIBLE);
        mPlayContainer.setVisibility(View.INVISIBLE);
    }

    private void AnimateInRecordMedia(){
        mHasRecorded = false;
        mRecordContainer.setVisibility(View.VISIBLE);
        mRecordContainer.startAnimation(mSlideIn);
    }

    private void prepareForPlay()
    {
        // Green drawables mark playback mode, as red ones mark recording mode.
        mJournalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.green_scrubber_progress));
        mJournalSeekBar.setThumb(getResources().getDrawable(R.drawable.green_scrubber_selector));
        mJournalSeekBar.setProgress(0);
        mJournalSeekBar.setMax(mPlayer.getDuration());
        mAudioTimeCount.setText("0:00");
        mTotalDuarationLabel.setVisibility(View.VISIBLE);
        mActionContainer.setVisibility(View.VISIBLE);
        mTotalDuarationLabel.setText(getAudioDuration());
    }

    private String getAudioDuration(){
        // Reads the length from the file's metadata rather than from the player. Example: 75000 ms
        // gives 1 minute and 75 - 60 = 15 seconds, which %2d:%02d formats as " 1:15", with a
        // leading space for single-digit minutes.
        Uri uri=Uri.parse(mRecordingFilePath);
        MediaMetadataRetriever mmr=new MediaMetadataRetriever();
        mmr.setDataSource(getActivity(),uri);
        String durationStr=mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int millSecond=Integer.parseInt(durationStr);
        return String.format("%2d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millSecond),
                TimeUnit.MILLISECONDS.toSeconds(millSecond) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millSecond))
        );
    }

    @OnClick(R.id.journal_play_button)
    public void onPlayClick(View view) {
        // A playing player pauses in place, and a paused one resumes from the same position. A
        // stopped or never-started one reloads the file through startPlaying.
        if(mPlayer.isPlaying()){
            if(mPlayer != null){
                mPlayer.pause();
                mIsPaused = true;
                mPlayButton.setBackgroundResource(R.drawable.ic_action_playback_play);
            }
        } else {
            if(mPlayer != null){
                if(mIsPaused)
                {
                    mPlayer.start();
                    mPlayButton.setBackgroundResource(R.drawable.ic_action_playback_pause);
                    mIsPaused = false;
                }
                else{
                    startPlaying();
                    mPlayButton.setBackgroundResource(R.drawable.ic_action_playback_pause);
                }
            }
        }
    }

    private void startPlaying() {
        try {
            mPlayButton.setBackgroundResource(R.drawable.ic_action_playback_pause);
            mPlayer.setOnCompletionListener(this);
            // reset puts the player in the idle state, the only state that accepts setDataSource,
            // so each fresh play reloads the file.
            mPlayer.reset();
            mPlayer.setDataSource(mRecordingFilePath);
            mPlayer.prepare();
            mPlayer.start();
            // Posts mUpdateTimeTask at once, and the task then reposts itself.
            updatePlayProgressBar();
        } catch (IOException e) {
            ShowToastShort("Could not play the file. Perhaps it does not exist in the filesystem anymore?");
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if(mPlayer != null) {
            StopPlaying();
        }
    }

    private void StopPlaying() {
        // Removing the progress task first stops it from reading the player after stop and reset.
        mHandler.removeCallbacks(mUpdateTimeTask);
        // Clearing mIsPaused makes the next play press reload the file from the start.
        mIsPaused = false;
        mPlayer.stop();
        mPlayer.reset();
        mPlayButton.setBackgroundResource(R.drawable.ic_action_playback_play);
        mJournalSeekBar.setProgress(0);
        mAudioTimeCount.setText("0:00");
    }

    public void updatePlayProgressBar() {
        int mediaPos_new = mPlayer.getCurrentPosition();
        int mediaMax_new = mPlayer.getDuration();
        mJournalSeekBar.setMax(mediaMax_new);
        mJournalSeekBar.setProgress(mediaPos_new);
        mHandler.postDelayed(mUpdateTimeTask, 0);
    }

    @OnClick(R.id.journal_backward_button)
    public void onRewindClick(View v) {
        int currentPosition = mPlayer.getCurrentPosition();
        // Clamps at zero. At 1500 ms, 1500 - 2000 is negative, so the player seeks to 0 instead.
        if(currentPosition - seekBackwardTime >= 0){
            mPlayer.seekTo(currentPosition - seekBackwardTime);
        }else{
            mPlayer.seekTo(0);
        }
    }

    @OnClick(R.id.journal_forward_button)
    public void onFastForwardClick(View v) {
        int currentPosition = mPlayer.getCurrentPosition();
        // Clamps at the end. For a 10000 ms clip at 9000 ms, 9000 + 2000 exceeds 10000, so the
        // player seeks to 10000.
        if(currentPosition + seekForwardTime <= mPlayer.getDuration()){
            mPlayer.seekTo(currentPosition + seekForwardTime);
        }else{
            mPlayer.seekTo(mPlayer.getDuration());
        }
    }

    /**
     * Updates the elapsed time label and seek bar every 20 ms until StopPlaying or onDestroyView
     * removes the task.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long currentDuration = mPlayer.getCurrentPosition();
            mAudioTimeCount.setText("" + timerUtils.milliSecondsToTimer( currentDuration));
            mJournalSeekBar.setProgress(mPlayer.getCurrentPosition());
            mHandler.postDelayed(this, 20);
        }
    };

    private void endCounterForRecord(){
        // Cancels the pending seconds tick and empties the recording seek bar.
        timerHandler.removeCallbacks(runnable);
        mJournalSeekBar.setProgress(0);
    }

    private void restartCounter(int maxCount)
    {
        // mLimit keeps the requested maximum, but the tick in runnable compares against
        // mRecordingLimit. The first tick comes one second after recording starts.
        mLimit = maxCount;
        mSecondCounter = 0;
        mAudioTimeCount.setText("0:00");
        timerHandler.postDelayed(runnable, 1000);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Builds an m:ss label for up to 1:59. For example, 9 gives "0:09", 12 gives "0:12",
            // 65 gives "1:05" and 75 gives "1:15".
            mSecondCounter++;
            String counter = "";
            if(mSecondCounter > 59) {
                if(mSecondCounter > 69) {
                    counter = "1:" + String.valueOf(mSecondCounter - 60);
                }
                else {
                    counter = "1:0" + String.valueOf(mSecondCounter - 60);
                }

            }
            else {
                counter = mSecondCounter > 9 ? "0:" : "0:0";
                counter = counter + String.valueOf(mSecondCounter);
            }

            // the counter is in seconds, the recording limit in milliseconds
            if(mSecondCounter * 1000 > mRecordingLimit){
                // With the 90000 ms limit, the 91st tick is the first where 91000 > 90000, so the
                // last label shown is 1:30. The recorder is stopped here only while mIsPlaying is
                // false.
                if(!mIsPlaying) {
                    stopRecording();
                    endCounterForRecord();
                    ShowToastLong(R.string.max_recording_length);
                }
            }
            else {
                // Once the limit is passed, both the label update and the next tick are skipped,
                // so the counter ends.
                mAudioTimeCount.setText(counter);
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * true shows the pulsing stop button and recording label in place of the record button and its
     * label; false restores them and ends the pulse.
     */
    public void ToggleStopRecordButtonVisibility(boolean isRecord){
        if(isRecord) {
            mStopRecordButton.setVisibility(View.VISIBLE);
            mRecordButton.setVisibility(View.INVISIBLE);
            mRecordButtonLabel.setVisibility(View.INVISIBLE);
            mRecordingButtonLabel.setVisibility(View.VISIBLE);
            mScaleDown.start();
        }
        else {
            mStopRecordButton.setVisibility(View.INVISIBLE);
            mRecordButton.setVisibility(View.VISIBLE);
            mRecordButtonLabel.setVisibility(View.VISIBLE);
            mRecordingButtonLabel.setVisibility(View.INVISIBLE);
            mScaleDown.end();
        }
    }

    /**
     * Closing or saving removes the fragment: the progress task stops and the player and the
     * recorder made with the view are freed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacks(mUpdateTimeTask);
        mPlayer.release();
        releaseMediaRecorder();
    }

    private void releaseMediaRecorder(){
        // Setting the field to null makes repeated calls, such as from startRecording and
        // onDestroyView, do nothing.
        if (mRecorder != null){
            mRecorder.release();
            mRecorder = null;
        }
    }

    public void setSeekBarOnRecord(){
        isSeekRunning = true;
        isSeekRunning = true;
        mJournalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.red_scrubber_progress));
        mJournalSeekBar.setThumb(getResources().getDrawable(R.drawable.red_scrubber_selector));
        mJournalSeekBar.setProgress(0);
        // The bar's range is the limit in milliseconds and progress is the elapsed time, so after
        // 45 s it shows 45000 of 90000, half full.
        mJournalSeekBar.setMax(mRecordingLimit);
        mStartTime = System.currentTimeMillis();
        // The first update runs on the UI thread now. Each run reposts itself on mHandler every
        // 200 ms while isSeekRunning stays true, and stopRecording or cleanUp clearing it ends the
        // chain at the next run.
        this.getActivity().runOnUiThread(new Runnable() {

            public void run() {
                if(isSeekRunning) {
                    mCurrentTime = System.currentTimeMillis();
                    long timeDifference = mCurrentTime - mStartTime;
                    mJournalSeekBar.setProgress((int) timeDifference);
                    mHandler.postDelayed(this, 200);

                }
            }
        });
    }

    @OnClick(R.id.journal_redo_button)
    public void onRerecodClick(){
        discardPlayScreen();
    }

    /**
     * Goes back from the play screen to the record screen. It stops playback, hides the play and
     * action rows, clears mHasRecorded through AnimateInRecordMedia and turns the seek bar red
     * again.
     */
    private void discardPlayScreen(){
        mTotalDuarationLabel.setVisibility(View.INVISIBLE);
        StopPlaying();
        AnimateOutPlayMedia();
        AnimateInRecordMedia();
        mJournalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.red_scrubber_progress));
        mJournalSeekBar.setThumb(getResources().getDrawable(R.drawable.red_scrubber_selector));
    }

    private void ShowToastShort(final String message)
    {
        final Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        // Shown 400 px above the bottom and cancelled after 1200 ms, before LENGTH_SHORT would end
        // it.
        toast.setGravity(Gravity.BOTTOM, 0, 400);
        toast.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                toast.cancel();
            }
        }, 1200);
    }

    private void ShowToastLong(int stringId)
    {
        Toast toast = Toast.makeText(getActivity(), getResources().getString(stringId), Toast.LENGTH_LONG);
        // Long toasts take a string resource, sit at a y offset of -20 and are not cancelled
        // early.
        toast.setGravity(Gravity.BOTTOM, 0, -20);
        toast.show();
    }

    /**
     * The host activity must implement this, as onAttach enforces. onCloseJournalAudioFragment is
     * called after a successful save has removed this fragment.
     */
    public interface CallBackInterface {
        public void onCloseJournalAudioFragment();
    }
}
