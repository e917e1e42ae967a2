/*
 * Holds the fragment_backbutton_dialog layout: a RelativeLayout root with back and close image
 * buttons, a progress bar and a MobileWebView, each exposed as a final field. Both inflate
 * overloads end in bind, which checks for btn_back, btn_close, progress_bar and webview in that
 * order. It throws at the first one absent, naming it by its resource name. The holder keeps
 * references only; it adds no listeners and sets no state on the views.
 */
package com.belrito.zsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belrito.zsdk.R;
import com.belrito.zsdk.gui.MobileWebView;

@SuppressWarnings("all")
public final class FragmentBackbuttonDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MobileWebView webview;

  private FragmentBackbuttonDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnClose, @NonNull ProgressBar progressBar,
      @NonNull MobileWebView webview) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClose = btnClose;
    this.progressBar = progressBar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackbuttonDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackbuttonDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root that parent's layout parameters; attaching,
    // when asked for, happens in addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_backbutton_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackbuttonDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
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

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.webview;
      // The assignment casts to MobileWebView, so a view with id webview of another class throws
      // ClassCastException rather than the missing-view error.
      MobileWebView webview = rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }

      return new FragmentBackbuttonDialogBinding((RelativeLayout) rootView, btnBack, btnClose,
          progressBar, webview);
    }
    // This line is reached only through a break, so id always holds the id that failed;
    // getResourceName renders it in package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
