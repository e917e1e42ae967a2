/*
 * Holds the float_menu layout: a RelativeLayout root containing a TableLayout, layout_menu, which
 * is exposed as a field. inflate builds the tree and passes it to bind. bind either returns the
 * holder or, when layout_menu is absent, throws a NullPointerException naming it.
 */
package com.belrito.zsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belrito.zsdk.R;

@SuppressWarnings("all")
public final class FloatMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TableLayout layoutMenu;

  private FloatMenuBinding(@NonNull RelativeLayout rootView, @NonNull TableLayout layoutMenu) {
    this.rootView = rootView;
    this.layoutMenu = layoutMenu;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the root, so the explicit addView below is the only
    // attachment and the view is never added twice.
    View root = inflater.inflate(R.layout.float_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.layout_menu;
      // The assignment casts the found view to TableLayout, so a view with this id of another type
      // throws ClassCastException instead of the missing-view error.
      TableLayout layoutMenu = rootView.findViewById(id);
      if (layoutMenu == null) {
        break missingId;
      }

      return new FloatMenuBinding((RelativeLayout) rootView, layoutMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
