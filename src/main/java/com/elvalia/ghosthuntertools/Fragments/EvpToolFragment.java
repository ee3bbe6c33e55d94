/*
 * Runs a one-screen audio tool that records the microphone into one fixed file, plays the file
 * back with a seek bar, a timer and a visualizer, and then saves or discards it. A side panel
 * plays white noise and a tone through NoiseService. The flow is record, then play, then save or
 * discard, then back to record: startRecording starts a per-second counter and a 200 ms seek
 * updater, stopRecording swaps the record panel for the play panel, and exitRecordingPlayback
 * swaps them back. Shared flags carry state between click handlers and lifecycle callbacks:
 * isSeekRunning, mIsPaused, mBlockSeekTouch and mAudioConfigDisplayed. The host activity must
 * implement CallBackInterface, which blocks pager swipes while recording or playing and hides the
 * tabs while the panel is open.
 */
package com.elvalia.ghosthuntertools.Fragments;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvalia.ghosthuntertools.Activities.Constants;
import com.elvalia.ghosthuntertools.Audio.NoiseService;
import com.elvalia.ghosthuntertools.DAO.Repository;
import com.elvalia.ghosthuntertools.Enums.AudioSaveState;
import com.elvalia.ghosthuntertools.R;
import com.elvalia.ghosthuntertools.ReadWrite.FileManager;
import com.elvalia.ghosthuntertools.SharedPreferences.SharedPreferenceAudioControls;
import com.elvalia.ghosthuntertools.Utilities.Timer;
import com.elvalia.ghosthuntertools.Utilities.Utils;
import com.elvalia.ghosthuntertools.Visualizer.Renderer.LineRenderer;
import com.elvalia.ghosthuntertools.Visualizer.VisualizerView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class EvpToolFragment extends Fragment implements
        MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener
{

    /**
     * Static, so every instance shares it. onCreateView sets it, and each new recording overwrites
     * the same file until the user saves it under a title.
     */
    private static String mRecordingFilePath = null;
    private static String mFileName = null;

    /**
     * The generated binder fills these fields during ButterKnife.bind in onCreateView, so none of
     * them may be touched before that call.
     */
    @Bind(R.id.total_duration_label) TextView mTotalDuarationLabel;
    @Bind(R.id.timer) TextView mTimerTextView;
    @Bind(R.id.evp_seekbar) SeekBar mEVPSeekBar;
    @Bind(R.id.record_button) Button mRecordButton;
    @Bind(R.id.stop_record_button) Button mStopRecordButton;
    @Bind(R.id.pause_play_button) Button mStopPlayButton;
    @Bind(R.id.play_button) Button mPlayButton;
    @Bind(R.id.record_media_container) RelativeLayout mRecordContainer;
    @Bind(R.id.play_media_container) RelativeLayout mPlayContainer;
    @Bind(R.id.config_container) RelativeLayout mConfigContainer;
    @Bind(R.id.record_button_label) TextView mRecordButtonLabel;
    @Bind(R.id.recording_button_label) TextView mRecordingButtonLabel;
    @Bind(R.id.play_button_label) TextView mPlayButtonLabel;
    @Bind(R.id.whitenoise_switch) SwitchCompat mWhiteNoiseSwitch;
    @Bind(R.id.synth_switch) SwitchCompat mSynthSwitch;
    @Bind(R.id.whitenoise_volume_seek) SeekBarCompat mWhiteNoiseVolControlSeek;
    @Bind(R.id.amp_seek) SeekBarCompat mWhiteNoiseAmpControlSeek;
    @Bind(R.id.freq_volume_seek) SeekBarCompat mFrequenyVolumeSeek;
    @Bind(R.id.freq_seek) SeekBarCompat mFrequenyToneSeek;
    @Bind(R.id.freq_delay_seek) SeekBarCompat mFrequencyDelaySeek;

    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;
    private static final String LOG_TAG = "AudioRecordTest";
    private boolean mIsPlaying = false;
    /**
     * Set from setSeekBarOnRecord until stopRecording. It keeps the recording seek updater
     * looping, and it tells onPause that a recording is still running.
     */
    private boolean isSeekRunning = false;
    /**
     * Chooses between resuming and reloading in onPlayClick. It is set on pause and cleared by
     * resumePlay and StopPlaying.
     */
    private boolean mIsPaused = false;
    /**
     * Records whether the config panel is open. The record-panel animations slide the config panel
     * along with the record panel only while this is true.
     */
    private boolean mAudioConfigDisplayed = false;
    /**
     * Counts whole seconds since the recording started. restartCounter resets it to 0 and the
     * per-second runnable increments it.
     */
    private int mSecondCounter = 0;
    /**
     * Used in two units. As milliseconds it is the seek bar maximum while recording. Divided by
     * 1000 it gives 900, the second after which the runnable stops the recording.
     */
    private int mRecordingLimit = 15*60*1000; // 15min in milliseconds
    private int mLimit;

    //UTILS
    private long mStartTime;
    /**
     * These are wall-clock milliseconds. The recording seek updater sets the bar to mCurrentTime
     * minus mStartTime.
     */
    private long mCurrentTime;
    /**
     * Runs both the 200 ms recording seek loop and the playback updater mUpdateTimeTask. Only
     * mUpdateTimeTask is ever removed by callback; the recording loop ends only when isSeekRunning
     * turns false.
     */
    private Handler mHandler = new Handler();
    /**
     * A separate handler used only for the per-second recording counter.
     */
    private Handler mTimerHandler = new Handler();
    private Timer mTimerUtils;
    /**
     * The seek bar's touch listener returns this value, and returning true consumes the touch. The
     * user can therefore drag only while it is false, which is from onPlayClick until StopPlaying
     * or AnimateInRecordMedia sets it back to true.
     */
    private boolean mBlockSeekTouch = true;


    private String mProjectIdentifier;
    private String mProjectName;
    private View mView;
    private CallBackInterface mCallBackInterface;
    public FileManager mFileManager;
    private Repository mRepository;
    private SharedPreferenceAudioControls mSharedPreferenceAudioControls;
    private Animation mSlideOut;
    private Animation mSlideIn;
    private NoiseService mNoiseService;
    /**
     * Pulses the stop button while a recording runs. ToggleStopRecordButtonVisibility starts and
     * ends it.
     */
    private ObjectAnimator mScaleDown;

    //AUDIO CONTROLS

    private long mMaxDelayPeriod;
    /**
     * The tone delay is derived as mMaxDelayPeriod minus the delay seek bar's progress, so moving
     * the slider right shortens the delay.
     */
    private long mCurrentDelayPeriod;
    /**
     * Stays null until the first playback looks it up in addVisualizer. removeVisualizer checks
     * for that.
     */
    private VisualizerView mVisualizerView;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(!(Utils.IsTablet(getActivity())))
        {
        }

        // This recorder is not configured. startRecording releases it and builds a new one, so it
        // is only a placeholder for onPause's release.
        mRecorder = new MediaRecorder();
        mFileName = "audiorecording.mp3";
        // The take lives at the external storage root under the fixed file name, and the save step
        // reads from this path.
        mRecordingFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" ;
        mRecordingFilePath += mFileName;
        mView = inflater.inflate(R.layout.fragment_evp_tool, container, false);
        // Must run right after inflation, because every bound field used below is null until it
        // does.
        ButterKnife.bind(this, mView);
        mPlayer = new MediaPlayer();
        mFileManager = new FileManager();
        mNoiseService = new NoiseService();
        mSharedPreferenceAudioControls = new SharedPreferenceAudioControls();


        // Without arguments, the project identifier and name stay null. They are still passed on
        // to the preference updates and to saveAudio.
        if (getArguments() != null)
        {
           mProjectIdentifier = getArguments().getString("project_identifer", null);
           mProjectName = getArguments().getString("project_name", null);

        }

        mRepository = new Repository();


        //set the initial visibility of the UI
        mStopRecordButton.setVisibility(View.INVISIBLE);
        // Start idle: only the record button and its label show, and the play panel, the duration
        // label and the config panel stay hidden.
        mRecordingButtonLabel.setVisibility(View.INVISIBLE);
        mStopPlayButton.setVisibility(View.INVISIBLE);
        mSlideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);
        mSlideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
        mPlayContainer.setVisibility(View.INVISIBLE);

        //init the utils
        mTotalDuarationLabel.setVisibility(View.INVISIBLE);
        mTimerUtils = new Timer();
        mEVPSeekBar.setOnSeekBarChangeListener(this);
        // Returning true consumes the touch, so the bar cannot be dragged while recording or when
        // no playback is running.
        mEVPSeekBar.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return mBlockSeekTouch;
            }
        });

        // setControls loads the saved audio settings into NoiseService before the panel is ever
        // opened.
        setControls();
        setAnimations();

        //hide the audio config panel
        mConfigContainer.setVisibility(View.INVISIBLE);

     return mView;
    }

    /**
     * Every slider follows the same steps: set its max, restore the saved progress, push the
     * scaled value into NoiseService, and only then attach a listener that saves and pushes each
     * change. Because the listener is attached after setProgress, restoring a value never writes
     * it back to preferences.
     */
    private void setControls()
    {



        //white noise switch
        mWhiteNoiseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The switch starts and stops the white noise directly. onStopBackgroundNoise
                // turns it off when needed.
                if(isChecked)
                {
                    mNoiseService.startWhiteNoise();
                }
                else
                {
                    mNoiseService.stopWhiteNoise();
                }
            }
        });

        //white noise volume
        mWhiteNoiseVolControlSeek.setMax(100);
        mWhiteNoiseVolControlSeek.setProgress(mSharedPreferenceAudioControls.getWhiteNoiseVolumePreference());
        // Progress 0–100 is scaled to a 0.0–1.0 volume; for example, 50 becomes 0.5f.
        mNoiseService.updateWhiteNoiseVolume((float) mWhiteNoiseVolControlSeek.getProgress()/100);
        mWhiteNoiseVolControlSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2)
            {
                mSharedPreferenceAudioControls.updateWhiteNoiseVolumePreference(progress);
                mNoiseService.updateWhiteNoiseVolume((float) progress / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0)
            {
            }
        });

        //white noise sensitivity
        mWhiteNoiseAmpControlSeek.setMax(100);
        mWhiteNoiseAmpControlSeek.setProgress(mSharedPreferenceAudioControls.getWhiteNoiseAmplitudePreference());
        // Same scaling as the volume slider, but as a double; for example, 25 becomes 0.25.
        mNoiseService.updateWhiteNoiseAmplitude((double) mWhiteNoiseAmpControlSeek.getProgress()/100.00);
        mWhiteNoiseAmpControlSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // The amplitude, tone volume, frequency and delay updates all pass
                // mProjectIdentifier along with the progress.
                mSharedPreferenceAudioControls.updateWhiteNoiseAmplitudePreference(mProjectIdentifier, progress);
                mNoiseService.updateWhiteNoiseAmplitude((double) progress / 100.00);
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0)
            {
            }
        });

        //tone switch
        mSynthSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {

                if(isChecked)
                {
                    mNoiseService.startTone();
                }
                else
                {
                    mNoiseService.stopTone();
                }
            }
        });

        //tone volume
        mFrequenyVolumeSeek.setMax(100);
        mFrequenyVolumeSeek.setProgress(mSharedPreferenceAudioControls.getFrequencyToneVolumePreference());
        mNoiseService.updateToneVolume((float) mFrequenyVolumeSeek.getProgress()/100);
        mFrequenyVolumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b)
            {
                mSharedPreferenceAudioControls.updateFrequencyToneVolumePreference(mProjectIdentifier, progress);
                float volume = (float) progress/100;
                mNoiseService.updateToneVolume(volume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        //tone freqeuncy
        mFrequenyToneSeek.setMax(100);
        mFrequenyToneSeek.setProgress(mSharedPreferenceAudioControls.getToneFrequencyPreference());
        // Divides by 10, so progress 0–100 maps to 0.0–10.0; for example, 37 becomes 3.7.
        double frequency = (double) mFrequenyToneSeek.getProgress()/10;
        mNoiseService.updateFrequency(frequency);
        mFrequenyToneSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                mSharedPreferenceAudioControls.updateToneFrequencyPreference(mProjectIdentifier, progress);
                mNoiseService.updateFrequency((double) progress / 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0)
            {
            }
        });

        //frequency ramp speed
        mMaxDelayPeriod = 3000;
        // With a max of 2800 against 3000, the delay ranges from 3000 at progress 0 down to 200 at
        // progress 2800. Progress 1000, for example, gives 2000.
        mFrequencyDelaySeek.setMax(2800);
        mFrequencyDelaySeek.setProgress(mSharedPreferenceAudioControls.getToneDelayPreference());
        mCurrentDelayPeriod = mMaxDelayPeriod - mFrequencyDelaySeek.getProgress();
        mNoiseService.updateToneDelay(mCurrentDelayPeriod);
        mFrequencyDelaySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                mSharedPreferenceAudioControls.updateToneDelayPreference(mProjectIdentifier, progress);
                mCurrentDelayPeriod = mMaxDelayPeriod - progress;
                mNoiseService.updateToneDelay(mCurrentDelayPeriod);
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0)
            {
            }
        });
    }

    private void setAnimations()
    {
        // A single target value means the animation runs from the current scale (1.0) to 1.1 over
        // 500 ms. REVERSE then brings it back, so one full pulse takes 1 s and repeats until end()
        // is called.
        mScaleDown = ObjectAnimator.ofPropertyValuesHolder(mStopRecordButton,
                PropertyValuesHolder.ofFloat("scaleX", 1.1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.1f));
        mScaleDown.setDuration(500);
        mScaleDown.setRepeatCount(ObjectAnimator.INFINITE);
        mScaleDown.setRepeatMode(ObjectAnimator.REVERSE);
        mScaleDown.setInterpolator(new FastOutSlowInInterpolator());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement CallBackInterface fails here at attach time instead
            // of later, at the first paging call.
            mCallBackInterface = (CallBackInterface)activity;
        } catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    private void OnBlockPaging()
    {
        mCallBackInterface.onBlockPaging();
    }

    private void OnAllowPaging()
    {
        mCallBackInterface.onAllowPaging();
    }



    @OnClick(R.id.record_button)
    public void onRecordClick(View view)
    {
       // The record button's size is captured before the permission check.
       recWidth = mRecordButton.getWidth();
       recHeight = mRecordButton.getHeight();
        requestAudioFilePermissions();
    }

    private void requestAudioFilePermissions()
    {
        String audioPermission = Manifest.permission.RECORD_AUDIO;
        int hasAudioPermission = ContextCompat.checkSelfPermission(getActivity(), audioPermission);
        // When the permission is not granted, this tap only sends the request and records nothing.
        // The answer reaches the activity under Constants.REQUEST_ID_AUDIO_FILE_PERMISSION.
        if(hasAudioPermission != PackageManager.PERMISSION_GRANTED)
        {
           ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, Constants.REQUEST_ID_AUDIO_FILE_PERMISSION);
        } else
        {
           startRecording();
        }
    }

    /**
     * Paging is blocked for the length of the recording. On any failure paging is re-allowed, the
     * record button is restored, an error toast shows, and mRecorder holds a new, unconfigured
     * recorder.
     */
    private void startRecording() {
        try {

            OnBlockPaging();
            // Frees the placeholder recorder, or one left over from a failed stop, before making a
            // new one.
            releaseMediaRecorder();

            mRecorder = new MediaRecorder();
            // MediaRecorder needs these calls in this order: source, format, encoder settings,
            // output file, prepare, start. Calling them out of order throws, which lands in the
            // catch below.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setAudioEncodingBitRate(16);
            mRecorder.setAudioSamplingRate(44100);
            mRecorder.setOutputFile(mRecordingFilePath);
            mRecorder.prepare();
            mRecorder.start();
            //initiate the timer
            restartCounter(mRecordingLimit); //the limit for the timer is 15 minutes
            setSeekBarOnRecord();
            //update the UI
            ToggleStopRecordButtonVisibility(true);

        } catch (Exception e) //the recorder could not start, replace it with a new one
        {
            // mRecorder can be null here when the failure came between the release and the new
            // MediaRecorder being created.
            if(mRecorder != null)
            {
           mRecorder.release();
            mRecorder = null;
            mRecorder = new MediaRecorder();
            }else
            {
                mRecorder = new MediaRecorder();
            }
            OnAllowPaging();
            ToggleStopRecordButtonVisibility(false);
            ShowToastShort("Error! the recording could not start");
        }
    }

    /**
     * Turns the seek bar red, with a max of 900000 ms, and advances it with the elapsed time every
     * 200 ms. For example, 90 s into a take gives progress 90000, which is 10% of the bar.
     */
    public void setSeekBarOnRecord()
    {
        isSeekRunning = true;
        isSeekRunning = true;

        mEVPSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.red_scrubber_progress));
        mEVPSeekBar.setThumb(getResources().getDrawable(R.drawable.red_scrubber_selector));
        mEVPSeekBar.setProgress(0);
        mEVPSeekBar.setMax(mRecordingLimit);
        mStartTime = System.currentTimeMillis();

        // runOnUiThread runs the task at once when called on the UI thread. Each later run reposts
        // itself on mHandler, and the loop stops at the first run that finds isSeekRunning false.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                //update the seek bar with the elapsed recording time, starting from 0:00
                if (isSeekRunning)
                {
                    mCurrentTime = System.currentTimeMillis();
                    long timeDifference = mCurrentTime - mStartTime;
                    mEVPSeekBar.setProgress((int) timeDifference);
                    mHandler.postDelayed(this, 200);
                }
            }
        });
    }

    int recWidth;
    int recHeight;


    @OnClick(R.id.white_noise_button)
    public void OnWhiteNoiseClick(View view)
    {

 long duration = 500;
        // Toggles the config panel. Closing it silences any noise or tone and gives the pager tabs
        // and title back. Opening it hides the tabs and moves the title out of the way.
        if(mAudioConfigDisplayed)
        {
            //animate out
            Animation fade_out = new ScaleAnimation(1.0f,0.0f,1.0f,0.0f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);

            mAudioConfigDisplayed = false;
            mConfigContainer.setVisibility(View.GONE);
            // Stops the noise so no sound keeps playing once its controls are hidden.
            onStopBackgroundNoise();
            mCallBackInterface.onShowPagerTabs();
            RelativeLayout titleContainer = (RelativeLayout) mView.findViewById(R.id.title_container);
            titleContainer.animate().translationY(0).alpha(1.0f).setDuration(300);
            titleContainer.setVisibility(View.VISIBLE);

        }
        else
        {
            //animate in
            Animation fade_in = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
            mAudioConfigDisplayed = true;
            mConfigContainer.startAnimation(fade_in);
            fade_in.setDuration(duration);
            mConfigContainer.setVisibility(View.VISIBLE);
            mCallBackInterface.onHidePagerTabs();
            RelativeLayout titleContainer = (RelativeLayout) mView.findViewById(R.id.title_container);
            // Moves the title down by its own height while fading it to transparent.
            // setUserVisibleHint and the close branch reverse this.
            titleContainer.animate().translationY(titleContainer.getHeight()).alpha(0.0f).setDuration(300);

        }

    }




    @OnClick(R.id.stop_record_button)
    public void OnStopRecordClick(View view)
    {
        // Uses the same success message as onPause. The runnable passes a different message when
        // the time limit ends the take.
        stopRecording(R.string.recording_success);
        onStopBackgroundNoise();
    }

    private void stopRecording(int recFinResource)
    {
        // Paging is allowed again first, so the pager unlocks on both the success path and the
        // failure path.
        OnAllowPaging();
        try
        {
            if (mRecorder != null){
                ToggleStopRecordButtonVisibility(false);
                // Cancels the pending counter tick before stopping, so no later tick reaches the
                // limit check on a finished take.
                endCounterForRecord();
                // MediaRecorder.stop throws a RuntimeException when a take is stopped too soon to
                // hold any audio. That case goes to the catch.
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
                // Clearing this flag ends the recording seek loop and keeps onPause from stopping
                // the take a second time.
                isSeekRunning = false;
                AnimateOutRecordMedia();
                // Only a successful stop shows the play panel. On failure the user stays on the
                // record screen.
                AnimateInPlayMedia();
                ShowToastShort(recFinResource);
            }
        }
        catch (Exception e)
        {
            //stopping the recorder failed, reset the recording UI
            endCounterForRecord();
            isSeekRunning = false;
            ToggleStopRecordButtonVisibility(false);
            ShowToastShort("Error! recording finished to quickly");
        }
    }

    private void AnimateOutRecordMedia()
    {
        // The same mSlideOut animation object is shared by the record panel and the config panel.
        mRecordContainer.startAnimation(mSlideOut);
        mRecordContainer.setVisibility(View.INVISIBLE);
        if(mAudioConfigDisplayed)
        {
            mConfigContainer.startAnimation(mSlideOut);
            mConfigContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void AnimateInRecordMedia()
    {
        mRecordContainer.setVisibility(View.VISIBLE);
        mRecordContainer.startAnimation(mSlideIn);
        if(mAudioConfigDisplayed)
        {
            mConfigContainer.startAnimation(mSlideIn);
            mConfigContainer.setVisibility(View.VISIBLE);
        }
        // Back on the record screen, the seek bar again ignores touches.
        mBlockSeekTouch = true;
    }

    private void AnimateInPlayMedia()
    {
        mPlayContainer.setVisibility(View.VISIBLE);
        mPlayContainer.startAnimation(mSlideIn);
        // The play panel is set up as soon as it slides in, so the total duration is visible
        // before the user presses play.
        prepareForPlay();
    }

    private void prepareForPlay()
    {
        mEVPSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.green_scrubber_progress));
        mEVPSeekBar.setThumb(getResources().getDrawable(R.drawable.green_scrubber_selector));
        mEVPSeekBar.setProgress(0);
        // A provisional max. updatePlayProgressBar sets it again from the loaded file once
        // playback starts.
        mEVPSeekBar.setMax(mPlayer.getDuration());
        mTimerTextView.setText("0:00");
        mTotalDuarationLabel.setVisibility(View.VISIBLE);
        // Reads the duration from the saved file's metadata, not from mPlayer.
        mTotalDuarationLabel.setText(getAudioDuration());
    }

    private void AnimateOutPlayMedia()
    {
        mPlayContainer.startAnimation(mSlideOut);
        mPlayContainer.setVisibility(View.INVISIBLE);
    }

    public void ToggleStopRecordButtonVisibility(boolean isRecord)
    {
        // true shows the pulsing stop button and the recording label. false restores the record
        // button and label and ends the pulse.
        if(isRecord)
        {
            mStopRecordButton.setVisibility(View.VISIBLE);
            mRecordButton.setVisibility(View.INVISIBLE);
            mRecordButtonLabel.setVisibility(View.INVISIBLE);
            mRecordingButtonLabel.setVisibility(View.VISIBLE);
            mScaleDown.start();

        }else
        {
            mStopRecordButton.setVisibility(View.INVISIBLE);
            mRecordButton.setVisibility(View.VISIBLE);
            mRecordButtonLabel.setVisibility(View.VISIBLE);
            mRecordingButtonLabel.setVisibility(View.INVISIBLE);
            //stop animation
            mScaleDown.end();

        }
    }

    @OnClick(R.id.play_button)
    public void onPlayClick(View view)
    {

      if (mPlayer != null){
          // Blocks paging and lets the user drag the seek bar. A paused player resumes where it
          // stopped; otherwise the file is reloaded from the start.
          OnBlockPaging();
          mBlockSeekTouch = false;
          if(mIsPaused)
          {
              resumePlay();

          }else
          {
              startPlaying();
          }
      }
    }

    private void startPlaying() {
        try {

            TogglePausePlayButtonVisibility(true);
            mPlayer.setOnCompletionListener(this);
            // reset puts the player back into its idle state, so setDataSource works even after an
            // earlier playback. prepare is synchronous and returns once the file is ready.
            mPlayer.reset();
            mPlayer.setDataSource(mRecordingFilePath);
            mPlayer.prepare();
            mPlayer.start();
            // Starts the progress loop only after start, so its first reads see a running player.
            updatePlayProgressBar();

        } catch (IOException e)
        {
            Log.e(LOG_TAG, "prepare() failed");
        }
        // Links the visualizer again on every fresh start. addVisualizer releases any earlier link
        // first.
        addVisualizer(mPlayer);
    }

    @OnClick(R.id.pause_play_button)
    public void onPausePlayClick(View view)
    {

      // Pauses only while the player is actually playing. Paging is allowed during the pause, and
      // mIsPaused makes the next play tap resume instead of reload.
      if (mPlayer.isPlaying() && mPlayer != null){
          OnAllowPaging();
          mPlayer.pause();
          mIsPaused = true;
          TogglePausePlayButtonVisibility(false);
      }
    }

    private void resumePlay()
    {
        // Resumes from the paused position without reloading the file.
        mPlayer.start();
        mIsPaused = false;
        TogglePausePlayButtonVisibility(true);
    }


    private String getAudioDuration()
    {
        Uri uri = Uri.parse(mRecordingFilePath);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(getActivity(), uri);
        String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        int millSecond = Integer.parseInt(durationStr);

        // Formats minutes and leftover seconds. For example, 75000 ms gives 1 minute and 75 − 60 =
        // 15 seconds, shown as " 1:15", because %2d pads a single-digit minute with a space.
        return String.format("%2d:%02d",
              TimeUnit.MILLISECONDS.toMinutes(millSecond),
              TimeUnit.MILLISECONDS.toSeconds(millSecond) -
                      TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millSecond)));
    }

    public void TogglePausePlayButtonVisibility(boolean isPlay)
    {
        // true means playing, so the pause button and the "pause" label show. false brings back
        // the play button and the "play" label.
        if(isPlay)
        {
            mPlayButton.setVisibility(View.INVISIBLE);
            mStopPlayButton.setVisibility(View.VISIBLE);
            mPlayButtonLabel.setText(R.string.pause);
        }
        else
        {
            mPlayButton.setVisibility(View.VISIBLE);
            mStopPlayButton.setVisibility(View.INVISIBLE);
            mPlayButtonLabel.setText(R.string.play);
        }
    }

    public void updatePlayProgressBar()
    {


        // Sets the max from the loaded file's duration, then queues mUpdateTimeTask to run at
        // once. startPlaying and onStopTrackingTouch both use this to (re)start the loop.
        final int mediaPos_new = mPlayer.getCurrentPosition();
        final int mediaMax_new = mPlayer.getDuration();
        mEVPSeekBar.setMax(mediaMax_new);
        mEVPSeekBar.setProgress(mediaPos_new);
        mHandler.postDelayed(mUpdateTimeTask, 0);
    }

    /**
     * Reposts itself every 20 ms, about 50 updates a second, until StopPlaying,
     * onStartTrackingTouch or onDestroyView removes it.
     */
    private Runnable mUpdateTimeTask = new Runnable()
    {
        public void run()
        {
            // The position is in milliseconds and is used for both the timer text and the seek bar
            // progress.
            long currentDuration = mPlayer.getCurrentPosition();
            mTimerTextView.setText("" + mTimerUtils.milliSecondsToTimer(currentDuration));

            mEVPSeekBar.setProgress(mPlayer.getCurrentPosition());

            mHandler.postDelayed(this, 20);
        }
    };

    @Override
    public void onCompletion(MediaPlayer arg0)
    {

        // At the end of the file, paging unlocks and everything resets to 0:00 ready for another
        // play.
        if (mPlayer != null){
            OnAllowPaging();
            StopPlaying();
        }
    }

    private void StopPlaying()
    {
        try
        {
            mBlockSeekTouch = true;
            mIsPaused = false;
            TogglePausePlayButtonVisibility(false);
            // The updater is removed before stop, so it never reads a stopped player. reset then
            // leaves the player idle for startPlaying to reload.
            mHandler.removeCallbacks(mUpdateTimeTask);
            mPlayer.stop();
            mPlayer.reset();
            mEVPSeekBar.setProgress(0);
            mTimerTextView.setText("0:00");
        }
        catch(Exception e)
        {
            // Any failure here skips the remaining steps without reporting it.
            e.getMessage();
        }
    }

    @OnClick(R.id.discard_button)
    public void onDiscardEvpClick(View view)
    {
        // Discarding always asks for confirmation first.
        showDiscardRecordingWarningDialog();
    }

    private void discardPlayScreen()
    {
        // Returns to the record screen without a prompt. SaveAudio calls this after a successful
        // save.
        exitRecordingPlayback();
    }

    private void showDiscardRecordingWarningDialog()
    {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_yes_no, null);
        dialogBuilder.setView(dialogView);
        TextView dialogMessage = (TextView) dialogView.findViewById(R.id.message_text);
        dialogMessage.setText("This recording has not been saved yet are you sure you want to discard it?");
        Button okBtn = (Button) dialogView.findViewById(R.id.yes_no_ok_btn);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.yes_no_cancel_btn);
        final AppCompatDialog closeAlert= dialogBuilder.create();
        closeAlert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closeAlert.dismiss();
                // Confirming leaves playback. The temporary file is not deleted, so the next
                // recording overwrites it.
                exitRecordingPlayback();

            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closeAlert.dismiss();

            }
        });

        closeAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside taps are ignored and only the two buttons
        // close the dialog.
        closeAlert.setCancelable(false);
        closeAlert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        closeAlert.show();

    }

    private void exitRecordingPlayback()
    {
        // Tears down in this order: hide the duration, release the visualizer, stop the player,
        // unlock paging, then swap the panels.
        mTotalDuarationLabel.setVisibility(View.INVISIBLE);
        removeVisualizer();
        StopPlaying();
        OnAllowPaging();
        AnimateOutPlayMedia();
        AnimateInRecordMedia();

        //restore the seek bar settings so that when it is next used it is correct
        mEVPSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.red_scrubber_progress));
        mEVPSeekBar.setThumb(getResources().getDrawable(R.drawable.red_scrubber_selector));
    }

    @OnClick(R.id.save_button)
    public void SaveEvpClick(View view)
    {
        File file = new File(mRecordingFilePath);

        // File.length returns 0 for a file that does not exist, so with no take recorded yet the
        // user gets a toast instead of the dialog.
        if(file.length() > 0)
        {
            displaySaveEvpDialog();
        }else
        {
            ShowToastShort(R.string.toast_no_evp);
        }
    }

    private void SaveAudio(String evpTitle, String evpNotes)
    {

        try
        {

        // An empty title, or one containing "/", brings back a fresh save dialog. The user loops
        // until the title is valid or they cancel.
        if(evpTitle.isEmpty())
        {
            ShowToastShort(R.string.toast_no_title_given);
            displaySaveEvpDialog();

        }else if(evpTitle.contains("/"))
        {
            ShowToastShort(R.string.toast_invalid_char);
            displaySaveEvpDialog();
        }else
        {

        // Hands the temporary file, title, project name, notes and project identifier to
        // FileManager. The state it returns selects the follow-up below.
        AudioSaveState.EnumAudioSaveState saveState = mFileManager.saveAudio(mRecordingFilePath, evpTitle, mProjectName, evpNotes, mProjectIdentifier);

        switch (saveState)
        {
            case AUDIO_FILE_SAVE_SUCCESS:
                ShowToastShort(R.string.toast_evp_save_success);
                // After a successful save, the screen goes back to recording.
                discardPlayScreen();
                break;

            // On failure the play screen stays, so the user can try again.
            case AUDIO_FILE_SAVE_FAIL:
                ShowToastShort(R.string.toast_evp_save_fail);
                break;

            // When the name is taken, the dialog reopens so the user can choose another title.
            case AUDIO_FILE_EXISTS:
                ShowToastLong(R.string.alert_dialog_save_evp_message_file_exists);
                displaySaveEvpDialog();
                break;

        }
        }
        }
        catch (IOException e)
        {
            // Appends the exception text to the localized error message in the toast.
            ShowToastShort(getResources().getString(R.string.toast_exception_could_not_save_file)+ e.toString());
            e.printStackTrace();
        }
    }

    private void displaySaveEvpDialog()
    {

        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_save_evp, null);
        dialogBuilder.setView(dialogView);

        final android.app.AlertDialog saveDialog = dialogBuilder.create();
        saveDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable; only OK or Cancel closes it.
        saveDialog.setCancelable(false);
        Button okBtn = (Button) dialogView.findViewById(R.id.yes_no_ok_btn);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.yes_no_cancel_btn);

        final EditText evpNameEditText = (EditText) dialogView.findViewById(R.id.evp_name);
        final EditText evpNotesEditText = (EditText) dialogView.findViewById(R.id.evp_notes);
        // Focus goes to the title field and the keyboard is forced open, so typing can start at
        // once.
        evpNameEditText.requestFocus();

        //show the soft keyboard
         ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                //hide the soft keyboard
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Both buttons hide the keyboard before dismissing the dialog.
                imm.hideSoftInputFromWindow(evpNameEditText.getWindowToken(), 0);
                saveDialog.dismiss();
                // The dialog is dismissed before SaveAudio runs, so any dialog SaveAudio reopens
                // is a new one with empty fields.
                SaveAudio(evpNameEditText.getText().toString(), evpNotesEditText.getText().toString());
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                //hide the soft keyboard
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(evpNameEditText.getWindowToken(), 0);

                saveDialog.dismiss();
            }
        });


       saveDialog.show();
    }

    /**
     * The mPlayer parameter shadows the field. Any earlier link and its renderers are released
     * before relinking.
     */
    private void addVisualizer(MediaPlayer mPlayer)
    {
        if(mVisualizerView != null)
        {mVisualizerView.release();
        mVisualizerView.clearRenderers();}

        // Looked up from mView on each call, then linked to the player that was passed in.
        mVisualizerView = (VisualizerView) mView.findViewById(R.id.visualizerView);
        mVisualizerView.setVisibility(View.VISIBLE);
        // link the player to the visualizer
        mVisualizerView.link(mPlayer);
        addLineRenderer();
    }

    private void addLineRenderer()
    {
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(1f);
        linePaint.setAntiAlias(true);
        // A 1 px line with alpha 88 of 255, about 35% opacity, in blue.
        linePaint.setColor(Color.argb(88, 0, 128, 255));

        Paint lineFlashPaint = new Paint();
        lineFlashPaint.setStrokeWidth(5f);
        lineFlashPaint.setAntiAlias(true);
        // The flash line is 5 px wide, white, with alpha 188 of 255, about 74% opacity.
        lineFlashPaint.setColor(Color.argb(188, 255, 255, 255));

        LineRenderer lineRenderer = new LineRenderer(linePaint, lineFlashPaint, true);
        mVisualizerView.addRenderer(lineRenderer);
    }

    private void removeVisualizer()
    {
        // The visualizer is null until the first playback, so leaving playback that never started
        // does nothing here.
        if(mVisualizerView != null)
        {
        mVisualizerView.setVisibility(View.INVISIBLE);
        mVisualizerView.release();
        mVisualizerView.clearRenderers();
        }

    }


    private void restartCounter(int maxCount )
    {

        // Resets the count and shows 0:00. The first tick comes 1 s later and shows 0:01.
        mLimit = maxCount;
        mSecondCounter = 0;
        mTimerTextView.setText("0:00");
        mTimerHandler.postDelayed(runnable, 1000);
    }

    private void endCounterForRecord()
    {
        // Removes the pending tick, so the counter stops, and resets the seek bar to the start.
        mTimerHandler.removeCallbacks(runnable);
        mEVPSeekBar.setProgress(0);
    }

    private Runnable runnable = new Runnable() {

        @Override
        public void run()
        {

            mSecondCounter++;
            String counter;

            // Builds m:ss from the seconds count. 75 gives 75 / 60 = 1 and 75 % 60 = 15, so
            // "1:15". 65 gives "1:05". 7 gives "0:07".
            if(mSecondCounter > 59)
            {
                int seconds = mSecondCounter % 60;
                if(seconds > 9)
                {
                    counter = (mSecondCounter / 60) + ":" + String.valueOf(seconds);
                }else
                {
                    counter = (mSecondCounter / 60) + ":0" + String.valueOf(seconds);
                }

            }else
            {
                if(mSecondCounter > 9)
                {
                    counter = "0:";

                }else
                {
                    counter = "0:0";
                }

                counter += String.valueOf(mSecondCounter);
            }

            if(mIsPlaying)
            {
                if(mSecondCounter >= mLimit)
                {
                }

            }else
            {
                // 900000 / 1000 = 900, so ticks up to 900 show the time, up to "15:00". Tick 901
                // stops the take instead of displaying it.
                if (mSecondCounter > mRecordingLimit/1000)
                {
                    // stop recording and release the recorder
                    //once the recording limit has been passed
                  stopRecording(R.string.max_recording_length);
                    onStopBackgroundNoise();
                }
                else
                {
                    mTimerTextView.setText(counter);
                    // The tick reposts itself only below the limit, so once a stop fires there are
                    // no further ticks.
                    mTimerHandler.postDelayed(this, 1000);
                }
            }
        }
    };

    private void ShowToastLong(int stringId )
    {
        // A long toast near the bottom, used to tell the user to pick another name.
        Toast toast = Toast.makeText(getActivity(), getResources().getString(stringId), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, -20);
        toast.show();
    }

    private void ShowToastShort(int stringId )
    {
        Toast toast =  Toast.makeText(getActivity(), getResources().getString(stringId), Toast.LENGTH_SHORT);
        // Centres the message text inside the toast when the default message view is found.
        TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
        if( v != null) v.setGravity(Gravity.CENTER);
        toast.show();
    }
    private void ShowToastShort(String message)
    {
        final Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        // Raised 400 px above the bottom edge. The handler cancels it after 1200 ms, before a
        // short toast would normally disappear.
        toast.setGravity(Gravity.BOTTOM, 0, 400);
        toast.show();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, 1200);

    }

    /**
     * The host activity supplies these callbacks, and onAttach enforces that it does. Paging is
     * blocked while recording or playing, and the tabs are hidden while the audio panel is open.
     */
    public interface CallBackInterface
    {
        public void onBlockPaging();
        public void onAllowPaging();
        public void onHidePagerTabs();
        public void onShowPagerTabs();
        public void onCloseFragment();

    }

    /**
     * Leaving the fragment ends a recording in progress as the stop button does, so the take is
     * kept and the play screen shows on return. Any other recorder is released without calling
     * stop, and background noise is silenced. mRecorder is null afterwards.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        if (isSeekRunning) {
            stopRecording(R.string.recording_success);
        }
        // After a successful stop mRecorder is already null, so this only frees a recorder that
        // never started or failed to stop.
        if (mRecorder != null) {
            releaseMediaRecorder();
        }
        onStopBackgroundNoise();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible is false until the fragment has a shown view, so mView is never read before
        // onCreateView has run.
        if (isVisible())
        {
            //recover the title container view when fragment appears
            RelativeLayout titleContainer = (RelativeLayout) mView.findViewById(R.id.title_container);
            titleContainer.animate().translationY(0).alpha(1.0f).setDuration(300);
            titleContainer.setVisibility(View.VISIBLE);


            // Leaving the page closes the config panel, restores the tabs and silences the noise,
            // so no sound carries over to other pages.
            if(!isVisibleToUser)
            {
            if (mAudioConfigDisplayed) {
                //close the config window
                mConfigContainer.setVisibility(View.GONE);
                mCallBackInterface.onShowPagerTabs();
                mAudioConfigDisplayed = false;
            }
            onStopBackgroundNoise();
        }

            // Each time the page appears on a phone, the activity is locked to portrait.
            if(!(Utils.IsTablet(getActivity())))
            {
            //lock to portrait on phones
             Activity activity = getActivity();

                if(activity != null)
                {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }

    }

    /**
     * The player is made with the view, so it goes with it: the progress updater stops and the
     * player is freed.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        mHandler.removeCallbacks(mUpdateTimeTask);
        mPlayer.release();
    }

    private void releaseMediaRecorder()
    {

        if (mRecorder != null)
        {
            mRecorder.release();
            mRecorder = null;
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the updater during a drag, so it does not pull the thumb back to the playing
        // position.
        mHandler.removeCallbacks(mUpdateTimeTask);

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        // Seeks to where the thumb was released, then restarts the updater from there.
        mPlayer.seekTo(seekBar.getProgress());
        updatePlayProgressBar();
    }

    private void onStopBackgroundNoise()
    {
        // Stops both sounds directly. Unchecking a switch that was on also fires its listener,
        // which calls stop a second time.
        mNoiseService.stopWhiteNoise();
        mNoiseService.stopTone();
        mSynthSwitch.setChecked(false);
        mWhiteNoiseSwitch.setChecked(false);
    }


}
