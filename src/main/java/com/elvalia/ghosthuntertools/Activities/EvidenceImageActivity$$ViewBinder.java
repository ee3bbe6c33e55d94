/*
 * Connects an EvidenceImageActivity to its layout: bind stores the image view in bitmapHolder and
 * routes clicks on the close control to OnCloseImage, and unbind clears the stored field.
 */
package com.elvalia.ghosthuntertools.Activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvalia.ghosthuntertools.R;

public class EvidenceImageActivity$$ViewBinder<T extends EvidenceImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_holder, "field 'bitmapHolder'");
    target.bitmapHolder = finder.castView(view, R.id.image_holder, "field 'bitmapHolder'");
    // The close control is only given a listener and is not kept in a field, so unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.close_image, "method 'OnCloseImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.OnCloseImage(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.bitmapHolder = null;
  }
}
