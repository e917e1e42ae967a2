/*
 * Binds the request dialog layout: a root RelativeLayout with a progress bar and the SDK's
 * MobileWebView. inflate builds the layout and passes its root to bind, which finds both children
 * by id and throws a NullPointerException naming the first one absent.
 */
package com.belrito.zsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belrito.zsdk.R;
import com.belrito.zsdk.gui.MobileWebView;

public final class DialogRequestIpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layoutRoot;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The view under this id must be a MobileWebView; any other type fails with ClassCastException
   * in bind rather than the missing-view error.
   */
  @NonNull
  public final MobileWebView webview;

  private DialogRequestIpBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutRoot, @NonNull ProgressBar progressBar,
      @NonNull MobileWebView webview) {
    this.rootView = rootView;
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
  public static DialogRequestIpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRequestIpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so root is the layout root bind expects; attaching needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_request_ip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRequestIpBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // The root is cast before any lookup, so a non-RelativeLayout root fails here; layoutRoot
      // and getRoot are the same object.
      RelativeLayout layoutRoot = (RelativeLayout) rootView;

      // progress_bar is checked first, so it is the id reported when both views are missing.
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

      return new DialogRequestIpBinding((RelativeLayout) rootView, layoutRoot, progressBar,
          webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
