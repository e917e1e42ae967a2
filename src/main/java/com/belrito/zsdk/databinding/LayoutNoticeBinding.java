/*
 * Binds a notice layout whose LinearLayout root holds a FrameLayout and a text view. Inflation
 * ends in bind, which looks up both children in order, casts the root and builds the instance.
 * bind can also wrap a tree inflated elsewhere.
 */
package com.belrito.zsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belrito.zsdk.R;

public final class LayoutNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout layoutNotiIngame;

  @NonNull
  public final TextView txtNotice;

  private LayoutNoticeBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout layoutNotiIngame, @NonNull TextView txtNotice) {
    this.rootView = rootView;
    this.layoutNotiIngame = layoutNotiIngame;
    this.txtNotice = txtNotice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The root joins it solely through the addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoticeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // Checked before txt_notice, so a layout missing both reports layoutNotiIngame.
      id = R.id.layoutNotiIngame;
      FrameLayout layoutNotiIngame = rootView.findViewById(id);
      if (layoutNotiIngame == null) {
        break missingId;
      }

      id = R.id.txt_notice;
      TextView txtNotice = rootView.findViewById(id);
      if (txtNotice == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout, even though both
      // children were found.
      return new LayoutNoticeBinding((LinearLayout) rootView, layoutNotiIngame, txtNotice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
