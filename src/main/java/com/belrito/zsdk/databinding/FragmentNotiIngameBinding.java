/*
 * Holds the fragment_noti_ingame layout: a RelativeLayout root holding a FrameLayout for in-game
 * notices, a progress bar and a MobileWebView. inflate creates the tree and passes it to bind,
 * which looks up three children by id and throws at the first one missing. The root itself is
 * exposed twice, through getRoot and as layoutRoot.
 */
package com.belrito.zsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belrito.zsdk.R;
import com.belrito.zsdk.gui.MobileWebView;

@SuppressWarnings("all")
public final class FragmentNotiIngameBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout layoutIngameNoti;

  /**
   * This is the same object as rootView; bind fills it from the root instead of looking it up by
   * id.
   */
  @NonNull
  public final RelativeLayout layoutRoot;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MobileWebView webview;

  private FragmentNotiIngameBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout layoutIngameNoti, @NonNull RelativeLayout layoutRoot,
      @NonNull ProgressBar progressBar, @NonNull MobileWebView webview) {
    this.rootView = rootView;
    this.layoutIngameNoti = layoutIngameNoti;
    this.layoutRoot = layoutRoot;
    this.progressBar = progressBar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotiIngameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotiIngameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater never adds the root; addView below adds it once when asked,
    // and it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_noti_ingame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotiIngameBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.layout_ingame_noti;
      FrameLayout layoutIngameNoti = rootView.findViewById(id);
      if (layoutIngameNoti == null) {
        break missingId;
      }

      // There is no lookup because this view is the root, so it cannot be missing, but a root of
      // another type throws ClassCastException here, before progress_bar is checked.
      RelativeLayout layoutRoot = (RelativeLayout) rootView;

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

      return new FragmentNotiIngameBinding((RelativeLayout) rootView, layoutIngameNoti, layoutRoot,
          progressBar, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
