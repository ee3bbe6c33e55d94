/*
 * Binds TwitterShareDialogFragment's views and clicks once its layout exists. bind looks up each
 * id as a required view, fills the two fields and attaches click handlers that call OnTweet and
 * OnCloseFragment. unbind clears the fields afterwards.
 */
package com.elvalia.ghosthuntertools.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvalia.ghosthuntertools.R;

public class TwitterShareDialogFragment$$ViewBinder<T extends TwitterShareDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the field, if the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.tweet_btn, "field 'tweetButton'");
    target.tweetButton = finder.castView(view, R.id.tweet_btn, "field 'tweetButton'");
    view = finder.findRequiredView(source, R.id.tweet_input_text, "field 'tweetContentText'");
    target.tweetContentText = finder.castView(view, R.id.tweet_input_text, "field 'tweetContentText'");
    view = finder.findRequiredView(source, R.id.tweet_btn_container, "method 'OnTweet'");
    // The debouncing listener ignores repeat taps that arrive in quick succession, so one burst of
    // taps sends at most one tweet request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.OnTweet(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.close_tweet_dialog_btn, "method 'OnCloseFragment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.OnCloseFragment(p0);
      }
    });
  }

  /**
   * Only the two fields are cleared; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.tweetButton = null;
    target.tweetContentText = null;
  }
}
