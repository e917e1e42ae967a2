/*
 * Binds the mobile container layout: a root RelativeLayout with back and close buttons, an inner
 * main layout and a FrameLayout content area. inflate builds the layout and passes its root to
 * bind, which looks up the four children by id in order and throws a NullPointerException naming
 * the first one missing. layoutRoot is the root view itself.
 */
package com.belrito.zsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belrito.zsdk.R;

public final class ActivityMobileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final FrameLayout layoutContent;

  @NonNull
  public final RelativeLayout layoutMain;

  @NonNull
  public final RelativeLayout layoutRoot;

  private ActivityMobileBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnClose, @NonNull FrameLayout layoutContent,
      @NonNull RelativeLayout layoutMain, @NonNull RelativeLayout layoutRoot) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClose = btnClose;
    this.layoutContent = layoutContent;
    this.layoutMain = layoutMain;
    this.layoutRoot = layoutRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMobileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout params are not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMobileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, keeping root as the layout root for bind; attachToParent true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_mobile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMobileBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Lookup order fixes which id is reported: with btn_close and layout_main both absent, the
      // error names btn_close.
      id = R.id.btn_back;
      ImageButton btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageButton btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.layout_content;
      FrameLayout layoutContent = rootView.findViewById(id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_main;
      RelativeLayout layoutMain = rootView.findViewById(id);
      if (layoutMain == null) {
        break missingId;
      }

      // Cast from the root after all lookups, so a wrong root type surfaces as ClassCastException
      // only once the four children are found.
      RelativeLayout layoutRoot = (RelativeLayout) rootView;

      return new ActivityMobileBinding((RelativeLayout) rootView, btnBack, btnClose, layoutContent,
          layoutMain, layoutRoot);
    }
    // The last id assigned is the missing one, converted to its package:type/name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
