/*
 * Holds the fragment_pager layout: a RelativeLayout root containing a MobileViewPager and a
 * MobilePagerTabStrip. inflate builds the tree and passes it to bind, which requires both children
 * and throws naming the first one absent. layoutMain is the root under another name, so getRoot
 * and layoutMain return the same view.
 */
package com.belrito.zsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belrito.zsdk.R;
import com.belrito.zsdk.gui.MobilePagerTabStrip;
import com.belrito.zsdk.gui.MobileViewPager;

@SuppressWarnings("all")
public final class FragmentPagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layoutMain;

  @NonNull
  public final MobileViewPager pager;

  @NonNull
  public final MobilePagerTabStrip pagerTitleStrip;

  private FragmentPagerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutMain, @NonNull MobileViewPager pager,
      @NonNull MobilePagerTabStrip pagerTitleStrip) {
    this.rootView = rootView;
    this.layoutMain = layoutMain;
    this.pager = pager;
    this.pagerTitleStrip = pagerTitleStrip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false leaves the attaching to addView below, which needs parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPagerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The root doubles as layoutMain, so it is cast first; a root that is not a RelativeLayout
      // throws ClassCastException before any child is checked.
      RelativeLayout layoutMain = (RelativeLayout) rootView;

      id = R.id.pager;
      MobileViewPager pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.pager_title_strip;
      MobilePagerTabStrip pagerTitleStrip = rootView.findViewById(id);
      if (pagerTitleStrip == null) {
        break missingId;
      }

      // layoutMain is passed twice, once as the root and once as the field.
      return new FragmentPagerBinding(layoutMain, layoutMain, pager, pagerTitleStrip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
