/*
 * Wraps the dialog_upgrade layout, whose root must be a LinearLayout, and exposes its four buttons
 * and five text views as final fields. Callers either inflate the layout through one of the
 * inflate overloads, which both end in bind, or pass an already inflated tree straight to bind.
 * bind looks up every child by id and either builds the holder with all nine references or throws,
 * so a holder never has a null field.
 */
package com.belrito.zsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belrito.zsdk.R;

@SuppressWarnings("all")
public final class DialogUpgradeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnRegisterEmail;

  @NonNull
  public final Button btnUpgradeFacebook;

  @NonNull
  public final Button btnUpgradeInfo;

  @NonNull
  public final TextView txtAlert;

  @NonNull
  public final TextView txtConnectWithFacebookTip;

  @NonNull
  public final TextView txtMobcoinEmail;

  @NonNull
  public final TextView txtMobcoinFacebook;

  @NonNull
  public final TextView txtMobcoinInfo;

  /**
   * Private so that every instance comes from bind, which has already checked each argument for
   * null.
   */
  private DialogUpgradeBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnRegisterEmail, @NonNull Button btnUpgradeFacebook,
      @NonNull Button btnUpgradeInfo, @NonNull TextView txtAlert,
      @NonNull TextView txtConnectWithFacebookTip, @NonNull TextView txtMobcoinEmail,
      @NonNull TextView txtMobcoinFacebook, @NonNull TextView txtMobcoinInfo) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnRegisterEmail = btnRegisterEmail;
    this.btnUpgradeFacebook = btnUpgradeFacebook;
    this.btnUpgradeInfo = btnUpgradeInfo;
    this.txtAlert = txtAlert;
    this.txtConnectWithFacebookTip = txtConnectWithFacebookTip;
    this.txtMobcoinEmail = txtMobcoinEmail;
    this.txtMobcoinFacebook = txtMobcoinFacebook;
    this.txtMobcoinInfo = txtMobcoinInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false lets the parent supply the root's layout
    // parameters, while attaching is left to addView below; attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.dialog_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpgradeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_register_email;
      Button btnRegisterEmail = rootView.findViewById(id);
      if (btnRegisterEmail == null) {
        break missingId;
      }

      id = R.id.btn_upgrade_facebook;
      Button btnUpgradeFacebook = rootView.findViewById(id);
      if (btnUpgradeFacebook == null) {
        break missingId;
      }

      id = R.id.btn_upgrade_info;
      Button btnUpgradeInfo = rootView.findViewById(id);
      if (btnUpgradeInfo == null) {
        break missingId;
      }

      id = R.id.txt_alert;
      TextView txtAlert = rootView.findViewById(id);
      if (txtAlert == null) {
        break missingId;
      }

      id = R.id.txt_connect_with_facebook_tip;
      TextView txtConnectWithFacebookTip = rootView.findViewById(id);
      if (txtConnectWithFacebookTip == null) {
        break missingId;
      }

      id = R.id.txt_mobcoin_email;
      TextView txtMobcoinEmail = rootView.findViewById(id);
      if (txtMobcoinEmail == null) {
        break missingId;
      }

      id = R.id.txt_mobcoin_facebook;
      TextView txtMobcoinFacebook = rootView.findViewById(id);
      if (txtMobcoinFacebook == null) {
        break missingId;
      }

      id = R.id.txt_mobcoin_info;
      TextView txtMobcoinInfo = rootView.findViewById(id);
      if (txtMobcoinInfo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, for example when
      // bind gets a tree from another layout that happens to contain all nine ids.
      return new DialogUpgradeBinding((LinearLayout) rootView, btnCancel, btnRegisterEmail,
          btnUpgradeFacebook, btnUpgradeInfo, txtAlert, txtConnectWithFacebookTip,
          txtMobcoinEmail, txtMobcoinFacebook, txtMobcoinInfo);
    }
    // getResourceName turns the recorded int id into its package:type/entry form, so a missing
    // btn_cancel is reported by name rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
