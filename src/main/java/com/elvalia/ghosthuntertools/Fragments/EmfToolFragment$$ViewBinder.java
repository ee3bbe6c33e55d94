/*
 * Connects the view fields of EmfToolFragment to the views of its inflated layout, and later
 * releases them. bind looks up each resource id in the given source, casts the view it finds to
 * the type of the matching field, and stores it on the target. unbind sets the same twenty-one
 * fields back to null. The fragment calls ButterKnife.bind right after inflating its layout, which
 * routes here, so every field below is filled before the fragment's setup and sensor code touch
 * it.
 */
package com.elvalia.ghosthuntertools.Fragments;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvalia.ghosthuntertools.R;

/**
 * The binder is generic over T, so it serves EmfToolFragment and any subclass, since it only
 * writes fields that the base class declares.
 */
public class EmfToolFragment$$ViewBinder<T extends EmfToolFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls follows one pattern. findRequiredView fails if the id is absent from
   * source, and its message names the quoted field. castView then converts the View to the field's
   * declared type, such as TextView, ImageView, RelativeLayout or SwitchCompat. No view here is
   * optional, so a layout that lacks any one of these ids stops binding.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.magf_x, "field 'magXTxt'");
    target.magXTxt = finder.castView(view, R.id.magf_x, "field 'magXTxt'");
    view = finder.findRequiredView(source, R.id.magf_y, "field 'magYTxt'");
    target.magYTxt = finder.castView(view, R.id.magf_y, "field 'magYTxt'");
    view = finder.findRequiredView(source, R.id.magf_z, "field 'magZTxt'");
    target.magZTxt = finder.castView(view, R.id.magf_z, "field 'magZTxt'");
    view = finder.findRequiredView(source, R.id.magf_x_value, "field 'magXTxtVal'");
    target.magXTxtVal = finder.castView(view, R.id.magf_x_value, "field 'magXTxtVal'");
    view = finder.findRequiredView(source, R.id.magf_y_value, "field 'magYTxtVal'");
    target.magYTxtVal = finder.castView(view, R.id.magf_y_value, "field 'magYTxtVal'");
    view = finder.findRequiredView(source, R.id.magf_z_value, "field 'magZTxtVal'");
    target.magZTxtVal = finder.castView(view, R.id.magf_z_value, "field 'magZTxtVal'");
    view = finder.findRequiredView(source, R.id.magf_holder, "field 'magFContainer'");
    target.magFContainer = finder.castView(view, R.id.magf_holder, "field 'magFContainer'");
    view = finder.findRequiredView(source, R.id.magXImageView, "field 'xContainer'");
    target.xContainer = finder.castView(view, R.id.magXImageView, "field 'xContainer'");
    view = finder.findRequiredView(source, R.id.magYImageView, "field 'yContainer'");
    target.yContainer = finder.castView(view, R.id.magYImageView, "field 'yContainer'");
    view = finder.findRequiredView(source, R.id.magZImageView, "field 'zContainer'");
    target.zContainer = finder.castView(view, R.id.magZImageView, "field 'zContainer'");
    // The eight block views are bound in numeric order. The fragment lights them from block8
    // upward as the field strength rises, so swapping ids here would reorder the meter.
    view = finder.findRequiredView(source, R.id.block1, "field 'block1'");
    target.block1 = finder.castView(view, R.id.block1, "field 'block1'");
    view = finder.findRequiredView(source, R.id.block2, "field 'block2'");
    target.block2 = finder.castView(view, R.id.block2, "field 'block2'");
    view = finder.findRequiredView(source, R.id.block3, "field 'block3'");
    target.block3 = finder.castView(view, R.id.block3, "field 'block3'");
    view = finder.findRequiredView(source, R.id.block4, "field 'block4'");
    target.block4 = finder.castView(view, R.id.block4, "field 'block4'");
    view = finder.findRequiredView(source, R.id.block5, "field 'block5'");
    target.block5 = finder.castView(view, R.id.block5, "field 'block5'");
    view = finder.findRequiredView(source, R.id.block6, "field 'block6'");
    target.block6 = finder.castView(view, R.id.block6, "field 'block6'");
    view = finder.findRequiredView(source, R.id.block7, "field 'block7'");
    target.block7 = finder.castView(view, R.id.block7, "field 'block7'");
    view = finder.findRequiredView(source, R.id.block8, "field 'block8'");
    target.block8 = finder.castView(view, R.id.block8, "field 'block8'");
    view = finder.findRequiredView(source, R.id.graph_container, "field 'mGraphContainer'");
    target.mGraphContainer = finder.castView(view, R.id.graph_container, "field 'mGraphContainer'");
    view = finder.findRequiredView(source, R.id.haptics_title, "field 'mHapticsStateLabel'");
    target.mHapticsStateLabel = finder.castView(view, R.id.haptics_title, "field 'mHapticsStateLabel'");
    view = finder.findRequiredView(source, R.id.haptics_switch, "field 'mHapticsSwitch'");
    target.mHapticsSwitch = finder.castView(view, R.id.haptics_switch, "field 'mHapticsSwitch'");
  }

  /**
   * Clears exactly the fields that bind set, so the fragment keeps no references to the views of a
   * discarded layout. Any code that reads these fields after unbinding sees null.
   */
  @Override public void unbind(T target) {
    target.magXTxt = null;
    target.magYTxt = null;
    target.magZTxt = null;
    target.magXTxtVal = null;
    target.magYTxtVal = null;
    target.magZTxtVal = null;
    target.magFContainer = null;
    target.xContainer = null;
    target.yContainer = null;
    target.zContainer = null;
    target.block1 = null;
    target.block2 = null;
    target.block3 = null;
    target.block4 = null;
    target.block5 = null;
    target.block6 = null;
    target.block7 = null;
    target.block8 = null;
    target.mGraphContainer = null;
    target.mHapticsStateLabel = null;
    target.mHapticsSwitch = null;
  }
}
