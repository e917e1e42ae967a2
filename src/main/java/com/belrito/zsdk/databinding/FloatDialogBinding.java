/*
 * Holds the float_dialog layout, rooted in a RelativeLayout, with a confirm button, a
 * show-tips-again check box, a guide image and a guide text as fields. Both inflate overloads end
 * in bind, which finds the four children by id in that order. It either returns a fully populated
 * holder or throws, naming the first id it could not find.
 */
package com.belrito.zsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belrito.zsdk.R;

@SuppressWarnings("all")
public final class FloatDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final CheckBox cbxShowTipsAgain;

  @NonNull
  public final ImageView imgGuide;

  @NonNull
  public final TextView txtGuide;

  private FloatDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button btnConfirm,
      @NonNull CheckBox cbxShowTipsAgain, @NonNull ImageView imgGuide, @NonNull TextView txtGuide) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.cbxShowTipsAgain = cbxShowTipsAgain;
    this.imgGuide = imgGuide;
    this.txtGuide = txtGuide;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container; callers that need them
    // use the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.float_dialog, parent, false);
    if (attachToParent) {
      // addView needs a non-null parent, so attachToParent true only works together with a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The order matters only for the error: if both btn_confirm and txt_guide are missing, the
      // exception names btn_confirm.
      id = R.id.btn_confirm;
      Button btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.cbx_show_tips_again;
      CheckBox cbxShowTipsAgain = rootView.findViewById(id);
      if (cbxShowTipsAgain == null) {
        break missingId;
      }

      id = R.id.img_guide;
      ImageView imgGuide = rootView.findViewById(id);
      if (imgGuide == null) {
        break missingId;
      }

      id = R.id.txt_guide;
      TextView txtGuide = rootView.findViewById(id);
      if (txtGuide == null) {
        break missingId;
      }

      // The root is cast last, so a root of the wrong type shows up as ClassCastException only
      // after all four lookups have succeeded.
      return new FloatDialogBinding((RelativeLayout) rootView, btnConfirm, cbxShowTipsAgain,
          imgGuide, txtGuide);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
