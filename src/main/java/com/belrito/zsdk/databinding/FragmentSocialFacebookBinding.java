/*
 * Holds the fragment_social_facebook layout: a RelativeLayout root with an ImageView close
 * control, a progress bar and a MobileWebView. Both inflate overloads end in bind, which looks up
 * btn_close_social, progress_bar and webview in that order and throws at the first one missing.
 * layoutRoot is the root itself, so the holder has four view fields but makes only three lookups.
 */
package com.belrito.zsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belrito.zsdk.R;
import com.belrito.zsdk.gui.MobileWebView;

@SuppressWarnings("all")
public final class FragmentSocialFacebookBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnCloseSocial;

  /**
   * This is the same view as rootView; bind fills it without a lookup.
   */
  @NonNull
  public final RelativeLayout layoutRoot;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MobileWebView webview;

  private FragmentSocialFacebookBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnCloseSocial, @NonNull RelativeLayout layoutRoot,
      @NonNull ProgressBar progressBar, @NonNull MobileWebView webview) {
    this.rootView = rootView;
    this.btnCloseSocial = btnCloseSocial;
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
  public static FragmentSocialFacebookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSocialFacebookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; the root is attached by addView below when
    // asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_social_facebook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSocialFacebookBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_close_social;
      ImageView btnCloseSocial = rootView.findViewById(id);
      if (btnCloseSocial == null) {
        break missingId;
      }

      // The cast comes after the btn_close_social check, so a missing close view is reported
      // before a wrong root type is.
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

      return new FragmentSocialFacebookBinding((RelativeLayout) rootView, btnCloseSocial, layoutRoot,
          progressBar, webview);
    }
    // Only the first missing id reaches the message; once one lookup fails, the later ids are
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
