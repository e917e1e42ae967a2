/*
 * Binds the maintenance screen layout, whose root RelativeLayout holds one required image view.
 * inflate builds the layout and bind finds img_float_noti by id, throwing a NullPointerException
 * with that id's name if it is absent.
 */
package com.belrito.zsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belrito.zsdk.R;

public final class ActivityMaintainedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgFloatNoti;

  @NonNull
  public final RelativeLayout layoutRoot;

  private ActivityMaintainedBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgFloatNoti, @NonNull RelativeLayout layoutRoot) {
    this.rootView = rootView;
    this.imgFloatNoti = imgFloatNoti;
    this.layoutRoot = layoutRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMaintainedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMaintainedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind receives the layout root itself; attaching with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.activity_maintained, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMaintainedBinding bind(@NonNull View rootView) {
    // The labelled block exits early on a failed lookup, leaving id set to the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.img_float_noti;
      ImageView imgFloatNoti = rootView.findViewById(id);
      if (imgFloatNoti == null) {
        break missingId;
      }

      // The root is cast after the lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException only once img_float_noti has been found; layoutRoot and getRoot are the
      // same object.
      RelativeLayout layoutRoot = (RelativeLayout) rootView;

      return new ActivityMaintainedBinding((RelativeLayout) rootView, imgFloatNoti, layoutRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
