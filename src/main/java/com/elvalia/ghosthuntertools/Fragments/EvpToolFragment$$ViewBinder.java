/*
 * Binds the evidence-recorder fragment's layout to that fragment. bind looks up each view by id
 * under the inflated root, casts it into the matching package-visible field of the target, and
 * gives five buttons click listeners that call the target's handlers. unbind clears the view
 * fields again. Every lookup is required, so a layout that lacks any of these ids fails during
 * binding, not on first use.
 */
package com.elvalia.ghosthuntertools.Fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvalia.ghosthuntertools.R;

/**
 * T may be EvpToolFragment or any subclass. Field access works because the binder shares the
 * fragment's package and the fields are package-private.
 */
public class EvpToolFragment$$ViewBinder<T extends EvpToolFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view passed to ButterKnife.bind(this, mView), and finder searches under it.
   * The order of lookups is not important, because each pair of lines only writes one field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing, and the quoted description names the member in
    // that error. castView then checks that the view fits the field's declared type.
    view = finder.findRequiredView(source, R.id.total_duration_label, "field 'mTotalDuarationLabel'");
    target.mTotalDuarationLabel = finder.castView(view, R.id.total_duration_label, "field 'mTotalDuarationLabel'");
    view = finder.findRequiredView(source, R.id.timer, "field 'mTimerTextView'");
    target.mTimerTextView = finder.castView(view, R.id.timer, "field 'mTimerTextView'");
    view = finder.findRequiredView(source, R.id.evp_seekbar, "field 'mEVPSeekBar'");
    target.mEVPSeekBar = finder.castView(view, R.id.evp_seekbar, "field 'mEVPSeekBar'");
    // The description names both the field and the handler method, so one missing view reports
    // both members that depend on it.
    view = finder.findRequiredView(source, R.id.record_button, "field 'mRecordButton' and method 'onRecordClick'");
    target.mRecordButton = finder.castView(view, R.id.record_button, "field 'mRecordButton'");
    // The debouncing listener drops any further click, on this or any other debounced button,
    // until the main thread has handled its next message. A fast double tap therefore runs only
    // one handler.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // p0 is the clicked view, passed through unchanged to the fragment's handler.
          target.onRecordClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.stop_record_button, "field 'mStopRecordButton' and method 'OnStopRecordClick'");
    target.mStopRecordButton = finder.castView(view, R.id.stop_record_button, "field 'mStopRecordButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnStopRecordClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.pause_play_button, "field 'mStopPlayButton' and method 'onPausePlayClick'");
    target.mStopPlayButton = finder.castView(view, R.id.pause_play_button, "field 'mStopPlayButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPausePlayClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.play_button, "field 'mPlayButton' and method 'onPlayClick'");
    target.mPlayButton = finder.castView(view, R.id.play_button, "field 'mPlayButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPlayClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.record_media_container, "field 'mRecordContainer'");
    target.mRecordContainer = finder.castView(view, R.id.record_media_container, "field 'mRecordContainer'");
    view = finder.findRequiredView(source, R.id.play_media_container, "field 'mPlayContainer'");
    target.mPlayContainer = finder.castView(view, R.id.play_media_container, "field 'mPlayContainer'");
    view = finder.findRequiredView(source, R.id.config_container, "field 'mConfigContainer'");
    target.mConfigContainer = finder.castView(view, R.id.config_container, "field 'mConfigContainer'");
    view = finder.findRequiredView(source, R.id.record_button_label, "field 'mRecordButtonLabel'");
    target.mRecordButtonLabel = finder.castView(view, R.id.record_button_label, "field 'mRecordButtonLabel'");
    view = finder.findRequiredView(source, R.id.recording_button_label, "field 'mRecordingButtonLabel'");
    target.mRecordingButtonLabel = finder.castView(view, R.id.recording_button_label, "field 'mRecordingButtonLabel'");
    view = finder.findRequiredView(source, R.id.play_button_label, "field 'mPlayButtonLabel'");
    target.mPlayButtonLabel = finder.castView(view, R.id.play_button_label, "field 'mPlayButtonLabel'");
    view = finder.findRequiredView(source, R.id.whitenoise_switch, "field 'mWhiteNoiseSwitch'");
    target.mWhiteNoiseSwitch = finder.castView(view, R.id.whitenoise_switch, "field 'mWhiteNoiseSwitch'");
    view = finder.findRequiredView(source, R.id.synth_switch, "field 'mSynthSwitch'");
    target.mSynthSwitch = finder.castView(view, R.id.synth_switch, "field 'mSynthSwitch'");
    view = finder.findRequiredView(source, R.id.whitenoise_volume_seek, "field 'mWhiteNoiseVolControlSeek'");
    target.mWhiteNoiseVolControlSeek = finder.castView(view, R.id.whitenoise_volume_seek, "field 'mWhiteNoiseVolControlSeek'");
    view = finder.findRequiredView(source, R.id.amp_seek, "field 'mWhiteNoiseAmpControlSeek'");
    target.mWhiteNoiseAmpControlSeek = finder.castView(view, R.id.amp_seek, "field 'mWhiteNoiseAmpControlSeek'");
    view = finder.findRequiredView(source, R.id.freq_volume_seek, "field 'mFrequenyVolumeSeek'");
    target.mFrequenyVolumeSeek = finder.castView(view, R.id.freq_volume_seek, "field 'mFrequenyVolumeSeek'");
    view = finder.findRequiredView(source, R.id.freq_seek, "field 'mFrequenyToneSeek'");
    target.mFrequenyToneSeek = finder.castView(view, R.id.freq_seek, "field 'mFrequenyToneSeek'");
    view = finder.findRequiredView(source, R.id.freq_delay_seek, "field 'mFrequencyDelaySeek'");
    target.mFrequencyDelaySeek = finder.castView(view, R.id.freq_delay_seek, "field 'mFrequencyDelaySeek'");
    // The white-noise, discard and save buttons only need click handlers, so no field is assigned
    // for them.
    view = finder.findRequiredView(source, R.id.white_noise_button, "method 'OnWhiteNoiseClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnWhiteNoiseClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.discard_button, "method 'onDiscardEvpClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onDiscardEvpClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.save_button, "method 'SaveEvpClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.SaveEvpClick(p0);
        }
      });
  }

  /**
   * unbind only nulls the view fields. The click listeners set in bind stay on the views and still
   * hold the target until the views themselves are dropped.
   */
  @Override public void unbind(T target) {
    target.mTotalDuarationLabel = null;
    target.mTimerTextView = null;
    target.mEVPSeekBar = null;
    target.mRecordButton = null;
    target.mStopRecordButton = null;
    target.mStopPlayButton = null;
    target.mPlayButton = null;
    target.mRecordContainer = null;
    target.mPlayContainer = null;
    target.mConfigContainer = null;
    target.mRecordButtonLabel = null;
    target.mRecordingButtonLabel = null;
    target.mPlayButtonLabel = null;
    target.mWhiteNoiseSwitch = null;
    target.mSynthSwitch = null;
    target.mWhiteNoiseVolControlSeek = null;
    target.mWhiteNoiseAmpControlSeek = null;
    target.mFrequenyVolumeSeek = null;
    target.mFrequenyToneSeek = null;
    target.mFrequencyDelaySeek = null;
  }
}
