/*
 * Holds the fragment_web layout: a LinearLayout root with a nested LinearLayout,
 * layout_keyboard_space, and a MobileWebView. inflate creates the tree and passes it to bind,
 * which requires both children and throws naming the first one absent. The holder only stores
 * references, and callers decide how the space and the web view are used.
 */
package com.belrito.zsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belrito.zsdk.R;
import com.belrito.zsdk.gui.MobileWebView;

@SuppressWarnings("all")
public final class FragmentWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutKeyboardSpace;

  @NonNull
  public final MobileWebView webview;

  private FragmentWebBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutKeyboardSpace, @NonNull MobileWebView webview) {
    this.rootView = rootView;
    this.layoutKeyboardSpace = layoutKeyboardSpace;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false borrows the parent's layout parameters; attaching
    // happens in addView below.
    View root = inflater.inflate(R.layout.fragment_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.layout_keyboard_space;
      // This is checked before webview, so when both are missing the message names
      // layout_keyboard_space.
      LinearLayout layoutKeyboardSpace = rootView.findViewById(id);
      if (layoutKeyboardSpace == null) {
        break missingId;
      }

      id = R.id.webview;
      MobileWebView webview = rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }

      return new FragmentWebBinding((LinearLayout) rootView, layoutKeyboardSpace, webview);
    }
    // getResourceName gives the package:type/entry form of the failed id for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
