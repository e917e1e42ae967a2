/*
 * Holds the float_area layout, a FrameLayout root with one nested FrameLayout, layout_float, which
 * is exposed as a field. inflate creates the tree and passes it to bind, which checks that
 * layout_float exists and otherwise throws with its resource name.
 */
package com.belrito.zsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belrito.zsdk.R;

@SuppressWarnings("all")
public final class FloatAreaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout layoutFloat;

  private FloatAreaBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout layoutFloat) {
    this.rootView = rootView;
    this.layoutFloat = layoutFloat;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true, because addView below adds the root;
    // the parent only provides layout parameters.
    View root = inflater.inflate(R.layout.float_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatAreaBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.layout_float;
      FrameLayout layoutFloat = rootView.findViewById(id);
      if (layoutFloat == null) {
        break missingId;
      }

      // A root that is not a FrameLayout raises ClassCastException here, after layout_float has
      // already been found.
      return new FloatAreaBinding((FrameLayout) rootView, layoutFloat);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
