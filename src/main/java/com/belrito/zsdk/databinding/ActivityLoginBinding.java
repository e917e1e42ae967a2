/*
 * Binds the login screen layout to typed fields: inflate builds the layout, then bind looks up
 * each required child by id and wraps them in one holder with final fields. bind fails fast with a
 * NullPointerException naming the first missing id, so every public field is non-null once an
 * instance exists. getRoot and bgView both return the layout's root ConstraintLayout.
 */
package com.belrito.zsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.belrito.zsdk.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root; bind takes it by casting the root rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout bgView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final LinearLayout btnLogin;

  @NonNull
  public final LinearLayout btnPolicy;

  @NonNull
  public final EditText edtPass;

  @NonNull
  public final AppCompatEditText edtUsername;

  @NonNull
  public final Guideline glLeft;

  @NonNull
  public final Guideline glRight;

  @NonNull
  public final AppCompatImageView imageLogo;

  @NonNull
  public final TextView tvPolicy;

  /**
   * Reached only from bind after every lookup has succeeded.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout bgView,
      @NonNull ImageButton btnBack, @NonNull LinearLayout btnLogin, @NonNull LinearLayout btnPolicy,
      @NonNull EditText edtPass, @NonNull AppCompatEditText edtUsername, @NonNull Guideline glLeft,
      @NonNull Guideline glRight, @NonNull AppCompatImageView imageLogo,
      @NonNull TextView tvPolicy) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.btnBack = btnBack;
    this.btnLogin = btnLogin;
    this.btnPolicy = btnPolicy;
    this.edtPass = edtPass;
    this.edtUsername = edtUsername;
    this.glLeft = glLeft;
    this.glRight = glRight;
    this.imageLogo = imageLogo;
    this.tvPolicy = tvPolicy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the XML root's layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the returned view is the layout root itself, which bind needs,
    // then attaches by hand; passing true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // A layout whose root is not a ConstraintLayout fails here with a ClassCastException, before
      // any id lookup.
      ConstraintLayout bgView = (ConstraintLayout) rootView;

      // Lookups run in this fixed order, so when both btn_back and tvPolicy are missing the error
      // names btn_back.
      id = R.id.btn_back;
      ImageButton btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_login;
      LinearLayout btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnPolicy;
      LinearLayout btnPolicy = rootView.findViewById(id);
      if (btnPolicy == null) {
        break missingId;
      }

      id = R.id.edt_pass;
      EditText edtPass = rootView.findViewById(id);
      if (edtPass == null) {
        break missingId;
      }

      id = R.id.edt_username;
      AppCompatEditText edtUsername = rootView.findViewById(id);
      if (edtUsername == null) {
        break missingId;
      }

      id = R.id.glLeft;
      Guideline glLeft = rootView.findViewById(id);
      if (glLeft == null) {
        break missingId;
      }

      id = R.id.glRight;
      Guideline glRight = rootView.findViewById(id);
      if (glRight == null) {
        break missingId;
      }

      id = R.id.imageLogo;
      AppCompatImageView imageLogo = rootView.findViewById(id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.tvPolicy;
      TextView tvPolicy = rootView.findViewById(id);
      if (tvPolicy == null) {
        break missingId;
      }

      return new ActivityLoginBinding((ConstraintLayout) rootView, bgView, btnBack, btnLogin,
          btnPolicy, edtPass, edtUsername, glLeft, glRight, imageLogo, tvPolicy);
    }
    // getResourceName turns the int id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
