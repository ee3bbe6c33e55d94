/*
 * Wires the fragment's sort button. bind looks up the required button in the source and routes its
 * clicks to the fragment's OnEvidenceSortBy handler, and unbind releases nothing.
 */
package com.elvalia.ghosthuntertools.Fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvalia.ghosthuntertools.R;

// Generated code from Butter Knife. Do not modify!
public class EvidenceCollectionFragment$$ViewBinder<T extends EvidenceCollectionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout has no view with this id, so the button must exist in
    // the fragment layout.
    view = finder.findRequiredView(source, R.id.sortby_menu_btn, "method 'OnEvidenceSortBy'");
    // The debouncing listener drops extra clicks while one is being handled, so a quick double tap
    // opens a single popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnEvidenceSortBy(p0);
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
