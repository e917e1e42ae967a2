/*
 * Holds the fragment_update_userinfo layout: a LinearLayout root with a close image button, a
 * FrameLayout for in-game notices, a RelativeLayout named layout_root, a progress bar and a
 * MobileWebView. inflate builds the tree and hands it to bind, which requires all five children by
 * id, in that order, and throws naming the first one absent. Here layoutRoot is a separate child
 * found by id, not the root itself. getRoot returns the outer LinearLayout.
 */
package com.belrito.zsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belrito.zsdk.R;
import com.belrito.zsdk.gui.MobileWebView;

@SuppressWarnings("all")
public final class FragmentUpdateUserinfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final FrameLayout layoutIngameNoti;

  /**
   * A descendant looked up by id, distinct from rootView.
   */
  @NonNull
  public final RelativeLayout layoutRoot;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MobileWebView webview;

  private FragmentUpdateUserinfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnClose, @NonNull FrameLayout layoutIngameNoti,
      @NonNull RelativeLayout layoutRoot, @NonNull ProgressBar progressBar,
      @NonNull MobileWebView webview) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.layoutIngameNoti = layoutIngameNoti;
    this.layoutRoot = layoutRoot;
    this.progressBar = progressBar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpdateUserinfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpdateUserinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false; addView below does the attaching, and attachToParent true with a null
    // parent fails there.
    View root = inflater.inflate(R.layout.fragment_update_userinfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpdateUserinfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.layout_ingame_noti;
      FrameLayout layoutIngameNoti = rootView.findViewById(id);
      if (layoutIngameNoti == null) {
        break missingId;
      }

      id = R.id.layout_root;
      // layout_root must be a real child with this id; if it is missing, bind ends in the
      // missing-view exception rather than a cast error.
      RelativeLayout layoutRoot = rootView.findViewById(id);
      if (layoutRoot == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.webview;
      MobileWebView webview = rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }

      // The root cast comes after all lookups, so a root that is not a LinearLayout fails only
      // once every child has been found.
      return new FragmentUpdateUserinfoBinding((LinearLayout) rootView, btnClose, layoutIngameNoti,
          layoutRoot, progressBar, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
