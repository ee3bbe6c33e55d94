/*
 * Binds the expanded gallery activity's close button: bind finds the required view by id, stores
 * it in mCloseImageButton and sends clicks through a debouncing listener to OnCloseImage. unbind
 * clears that field again, so the two methods must be called in that order.
 */
package com.elvalia.ghosthuntertools.Activities;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvalia.ghosthuntertools.R;

public class ExpandedGalleryImageActivity$$ViewBinder<T extends com.elvalia.ghosthuntertools.Activities.ExpandedGalleryImageActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.close_image, "field 'mCloseImageButton' and method 'OnCloseImage'");
    target.mCloseImageButton = finder.castView(view, R.id.close_image, "field 'mCloseImageButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnCloseImage(p0);
        }
      });
  }

  @Override public void unbind(final T target) {

    target.mCloseImageButton = null;

  }
}
