/*
 * Connects a JournalAudioRecorderFragment to its inflated layout through ButterKnife. bind looks
 * up each view by resource ID in source and casts it into the matching fragment field. For
 * clickable controls it also attaches a DebouncingOnClickListener that forwards the click to a
 * fragment handler. unbind reverses only the field assignments. The fragment calls
 * ButterKnife.bind(this, mView) in onCreateView, so the fields and handlers are ready once that
 * call returns.
 */
package com.elvalia.ghosthuntertools.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvalia.ghosthuntertools.R;

/**
 * T is bounded to the fragment type, so bind can write its package-visible fields and call its
 * handlers directly.
 */
public class JournalAudioRecorderFragment$$ViewBinder<T extends com.elvalia.ghosthuntertools.Fragments.JournalAudioRecorderFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the ID is absent from source, so every
    // view listed here must exist in the inflated layout. castView then converts the view to the
    // field's declared type.
    view = finder.findRequiredView(source, R.id.journal_time_count_label, "field 'mAudioTimeCount'");
    target.mAudioTimeCount = finder.castView(view, R.id.journal_time_count_label, "field 'mAudioTimeCount'");
    view = finder.findRequiredView(source, R.id.journal_record_button, "field 'mRecordButton' and method 'onRecordClick'");
    target.mRecordButton = finder.castView(view, R.id.journal_record_button, "field 'mRecordButton'");
    // The same view that fills the field also gets the listener. The debouncing listener drops a
    // repeat click that arrives before the previous one has been handled, so a quick double tap
    // reaches onRecordClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onRecordClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.journal_stop_record_button, "field 'mStopRecordButton' and method 'OnStopRecordClick'");
    target.mStopRecordButton = finder.castView(view, R.id.journal_stop_record_button, "field 'mStopRecordButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.OnStopRecordClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.journal_record_button_label, "field 'mRecordButtonLabel'");
    target.mRecordButtonLabel = finder.castView(view, R.id.journal_record_button_label, "field 'mRecordButtonLabel'");
    view = finder.findRequiredView(source, R.id.journal_stop_record_label, "field 'mRecordingButtonLabel'");
    target.mRecordingButtonLabel = finder.castView(view, R.id.journal_stop_record_label, "field 'mRecordingButtonLabel'");
    view = finder.findRequiredView(source, R.id.journal_seekbar, "field 'mJournalSeekBar'");
    target.mJournalSeekBar = finder.castView(view, R.id.journal_seekbar, "field 'mJournalSeekBar'");
    view = finder.findRequiredView(source, R.id.audio_action_container, "field 'mActionContainer'");
    target.mActionContainer = finder.castView(view, R.id.audio_action_container, "field 'mActionContainer'");
    view = finder.findRequiredView(source, R.id.journal_record_media_container, "field 'mRecordContainer'");
    target.mRecordContainer = finder.castView(view, R.id.journal_record_media_container, "field 'mRecordContainer'");
    view = finder.findRequiredView(source, R.id.journal_player_controller_container, "field 'mPlayContainer'");
    target.mPlayContainer = finder.castView(view, R.id.journal_player_controller_container, "field 'mPlayContainer'");
    view = finder.findRequiredView(source, R.id.journal_total_duration_label, "field 'mTotalDuarationLabel'");
    target.mTotalDuarationLabel = finder.castView(view, R.id.journal_total_duration_label, "field 'mTotalDuarationLabel'");
    view = finder.findRequiredView(source, R.id.journal_play_button, "field 'mPlayButton' and method 'onPlayClick'");
    target.mPlayButton = finder.castView(view, R.id.journal_play_button, "field 'mPlayButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onPlayClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.journal_save_button, "field 'mSaveButton' and method 'SaveEvpClick'");
    target.mSaveButton = finder.castView(view, R.id.journal_save_button, "field 'mSaveButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.SaveEvpClick(p0);
      }
    });
    // The close, rewind, fast-forward and redo buttons are looked up only to attach handlers. No
    // field holds them, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.ic_action_close_player_btn, "method 'closeFragment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.closeFragment(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.journal_backward_button, "method 'onRewindClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onRewindClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.journal_forward_button, "method 'onFastForwardClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onFastForwardClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.journal_redo_button, "method 'onRerecodClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // onRerecodClick takes no parameter, so the clicked view p0 is not passed on, unlike in
        // the other handlers.
        target.onRerecodClick();
      }
    });
  }

  /**
   * Nulls the twelve fields set in bind, so the fragment keeps no references to the old views;
   * listeners already attached to those views are left in place.
   */
  @Override public void unbind(T target) {
    target.mAudioTimeCount = null;
    target.mRecordButton = null;
    target.mStopRecordButton = null;
    target.mRecordButtonLabel = null;
    target.mRecordingButtonLabel = null;
    target.mJournalSeekBar = null;
    target.mActionContainer = null;
    target.mRecordContainer = null;
    target.mPlayContainer = null;
    target.mTotalDuarationLabel = null;
    target.mPlayButton = null;
    target.mSaveButton = null;
  }
}
