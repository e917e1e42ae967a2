/*
 * Binds a layout whose FrameLayout root contains an image and a second FrameLayout. Inflation goes
 * through bind, which finds both children by id in order, casts the root and creates the instance.
 * bind also accepts a tree inflated elsewhere.
 */
package com.belrito.zsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belrito.zsdk.R;

public final class LayoutFloatPayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgFloatNoti;

  /**
   * Found with findViewById, which also checks the root itself, so this is whichever FrameLayout
   * in the tree first matches layout_float_noti.
   */
  @NonNull
  public final FrameLayout layoutFloatNoti;

  private LayoutFloatPayBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgFloatNoti,
      @NonNull FrameLayout layoutFloatNoti) {
    this.rootView = rootView;
    this.imgFloatNoti = imgFloatNoti;
    this.layoutFloatNoti = layoutFloatNoti;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFloatPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFloatPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attaching is a separate addView step that needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_float_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFloatPayBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // The image is checked first, so when both children are absent the error names
      // img_float_noti.
      id = R.id.img_float_noti;
      ImageView imgFloatNoti = rootView.findViewById(id);
      if (imgFloatNoti == null) {
        break missingId;
      }

      id = R.id.layout_float_noti;
      FrameLayout layoutFloatNoti = rootView.findViewById(id);
      if (layoutFloatNoti == null) {
        break missingId;
      }

      // The root cast happens only after both lookups succeed. A root that is not a FrameLayout
      // throws ClassCastException here.
      return new LayoutFloatPayBinding((FrameLayout) rootView, imgFloatNoti, layoutFloatNoti);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
