/*
 * Routes clicks on a FeedbackActivity's feedback button to onFeedbackClick; no view is kept in a
 * field, so unbind has nothing to clear.
 */
package com.elvalia.ghosthuntertools.Activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvalia.ghosthuntertools.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the target in that
    // error.
    view = finder.findRequiredView(source, R.id.feedback_button, "method 'onFeedbackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onFeedbackClick();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
