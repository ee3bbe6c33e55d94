/*
 * Wires the burst camera screen's layout views into the activity's fields and click handlers, and
 * clears those fields again. bind looks up each view by id in the source and casts it into the
 * matching field. For the burst, thumbnail, flash and close controls, it also attaches a listener
 * that forwards the click to the activity method for that control. unbind must follow bind and
 * nulls the nine fields so the activity stops holding the views. The attached listeners are left
 * on the views.
 */
package com.elvalia.ghosthuntertools.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvalia.ghosthuntertools.R;

public class BurstCameraActivity$$ViewBinder<T extends BurstCameraActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from the layout, so
    // every listed view must exist in activity_burst_camera.
    view = finder.findRequiredView(source, R.id.burst_button, "field 'mBurstButton' and method 'OnTakeBurstPhoto'");
    target.mBurstButton = finder.castView(view, R.id.burst_button, "field 'mBurstButton'");
    // The listener is attached to the view just stored in the field, before the view variable is
    // reused for the next lookup.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.OnTakeBurstPhoto(view);
        }
      });
    view = finder.findRequiredView(source, R.id.camera_state_label, "field 'mCameraStateLabel'");
    target.mCameraStateLabel = finder.castView(view, R.id.camera_state_label, "field 'mCameraStateLabel'");
    view = finder.findRequiredView(source, R.id.image_thumb, "field 'mImageThumb' and method 'onImageThumbClick'");
    target.mImageThumb = finder.castView(view, R.id.image_thumb, "field 'mImageThumb'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onImageThumbClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.flash_button, "field 'mFlashButton' and method 'onFullFlashClick'");
    target.mFlashButton = finder.castView(view, R.id.flash_button, "field 'mFlashButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onFullFlashClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.mag_force_label, "field 'mForceLabel'");
    target.mForceLabel = finder.castView(view, R.id.mag_force_label, "field 'mForceLabel'");
    view = finder.findRequiredView(source, R.id.shots_value, "field 'mShotsValue'");
    target.mShotsValue = finder.castView(view, R.id.shots_value, "field 'mShotsValue'");
    view = finder.findRequiredView(source, R.id.taking_photos_count_label, "field 'mTakingPhotosCount'");
    target.mTakingPhotosCount = finder.castView(view, R.id.taking_photos_count_label, "field 'mTakingPhotosCount'");
    view = finder.findRequiredView(source, R.id.shots_minus_button, "field 'mShotsMinusButton'");
    target.mShotsMinusButton = finder.castView(view, R.id.shots_minus_button, "field 'mShotsMinusButton'");
    view = finder.findRequiredView(source, R.id.shots_plus_button, "field 'mShotsPlusButton'");
    target.mShotsPlusButton = finder.castView(view, R.id.shots_plus_button, "field 'mShotsPlusButton'");
    // The close control is looked up only to attach its listener. No field keeps it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.close_camera, "method 'onCloseCamera'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onCloseCamera();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mBurstButton = null;
    target.mCameraStateLabel = null;
    target.mImageThumb = null;
    target.mFlashButton = null;
    target.mForceLabel = null;
    target.mShotsValue = null;
    target.mTakingPhotosCount = null;
    target.mShotsMinusButton = null;
    target.mShotsPlusButton = null;
  }
}
