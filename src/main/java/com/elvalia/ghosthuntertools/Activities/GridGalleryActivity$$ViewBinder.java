/*
 * Binds a GridGalleryActivity to its layout: bind stores four views in the activity's fields and
 * attaches click listeners to four controls, two of which are also stored fields, while unbind
 * nulls the four stored fields. The listeners pass the clicked view to the close, select-all,
 * cancel and delete handlers.
 */
package com.elvalia.ghosthuntertools.Activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvalia.ghosthuntertools.R;

public class GridGalleryActivity$$ViewBinder<T extends GridGalleryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.delete_selection_container, "field 'mSelectionModeContainer'");
    target.mSelectionModeContainer = finder.castView(view, R.id.delete_selection_container, "field 'mSelectionModeContainer'");
    // One lookup serves both the field and the click listener, so the close button is found only
    // once.
    view = finder.findRequiredView(source, R.id.close_gallery_button, "field 'mCloseGalleryButton' and method 'OnCloseFragment'");
    target.mCloseGalleryButton = finder.castView(view, R.id.close_gallery_button, "field 'mCloseGalleryButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.OnCloseFragment(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.select_all_delete_button, "field 'mSelectAllButton' and method 'onSelectAllImages'");
    target.mSelectAllButton = finder.castView(view, R.id.select_all_delete_button, "field 'mSelectAllButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSelectAllImages(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.select_all_label, "field 'mSelectAllLabel'");
    target.mSelectAllLabel = finder.castView(view, R.id.select_all_label, "field 'mSelectAllLabel'");
    // The cancel and delete controls only get listeners and are not stored, which is why unbind
    // leaves them alone.
    view = finder.findRequiredView(source, R.id.cancel_deletion_button, "method 'onCancelImageDeletion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onCancelImageDeletion(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.delete_selected_button, "method 'onDeleteSelectedImages'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onDeleteSelectedImages(p0);
      }
    });
  }

  /**
   * Nulls only the view fields, which drops the activity's references to its layout; the listeners
   * stay on the views.
   */
  @Override public void unbind(T target) {
    target.mSelectionModeContainer = null;
    target.mCloseGalleryButton = null;
    target.mSelectAllButton = null;
    target.mSelectAllLabel = null;
  }
}
