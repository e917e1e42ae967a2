/*
 * Binds the main sign-in screen layout to typed fields, including social sign-in buttons and two
 * included sub-layouts wrapped in their own bindings. inflate builds the layout and passes its
 * root to bind, which looks up each required view by id in a fixed order. The first missing id
 * ends the lookup with a NullPointerException naming it, so an instance only exists with every
 * field set. bgView and getRoot return the same root ConstraintLayout.
 */
package com.belrito.zsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.belrito.zsdk.R;

public final class ActivityMainAuthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bgView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final LoginButton btnLoginFB;

  @NonNull
  public final LinearLayout btnPlayNow;

  @NonNull
  public final LinearLayout btnPolicy;

  @NonNull
  public final SignInButton btnSingInWithGoogle;

  @NonNull
  public final Guideline glLeft;

  @NonNull
  public final Guideline glRight;

  @NonNull
  public final LinearLayout gotoLogin;

  @NonNull
  public final LinearLayout gotoRegister;

  @NonNull
  public final AppCompatImageView imageLogo;

  @NonNull
  public final AppCompatTextView tvPolicy;

  /**
   * A nested binding over the included layout, not the raw view; its own fields reach the included
   * children.
   */
  @NonNull
  public final IncludeViewLoginBinding viewLogin;

  @NonNull
  public final LinearLayoutCompat viewMainLogin;

  /**
   * Same pattern as viewLogin, for the included register layout.
   */
  @NonNull
  public final IncludeViewRegisterBinding viewRegister;

  /**
   * Called only from bind once all lookups and both nested binds have finished.
   */
  private ActivityMainAuthBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bgView, @NonNull ImageButton btnBack,
      @NonNull LoginButton btnLoginFB, @NonNull LinearLayout btnPlayNow,
      @NonNull LinearLayout btnPolicy, @NonNull SignInButton btnSingInWithGoogle,
      @NonNull Guideline glLeft, @NonNull Guideline glRight, @NonNull LinearLayout gotoLogin,
      @NonNull LinearLayout gotoRegister, @NonNull AppCompatImageView imageLogo,
      @NonNull AppCompatTextView tvPolicy, @NonNull IncludeViewLoginBinding viewLogin,
      @NonNull LinearLayoutCompat viewMainLogin, @NonNull IncludeViewRegisterBinding viewRegister) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.btnBack = btnBack;
    this.btnLoginFB = btnLoginFB;
    this.btnPlayNow = btnPlayNow;
    this.btnPolicy = btnPolicy;
    this.btnSingInWithGoogle = btnSingInWithGoogle;
    this.glLeft = glLeft;
    this.glRight = glRight;
    this.gotoLogin = gotoLogin;
    this.gotoRegister = gotoRegister;
    this.imageLogo = imageLogo;
    this.tvPolicy = tvPolicy;
    this.viewLogin = viewLogin;
    this.viewMainLogin = viewMainLogin;
    this.viewRegister = viewRegister;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's XML layout params are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so root is the layout root that bind expects; attachToParent true
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_main_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainAuthBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Casting first means a root of another type fails with ClassCastException before any id is
      // checked.
      ConstraintLayout bgView = (ConstraintLayout) rootView;

      // The order of these lookups decides which id the error names when several are missing;
      // btn_back is reported ahead of all others.
      id = R.id.btn_back;
      ImageButton btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnLoginFB;
      LoginButton btnLoginFB = rootView.findViewById(id);
      if (btnLoginFB == null) {
        break missingId;
      }

      id = R.id.btn_play_now;
      LinearLayout btnPlayNow = rootView.findViewById(id);
      if (btnPlayNow == null) {
        break missingId;
      }

      id = R.id.btnPolicy;
      LinearLayout btnPolicy = rootView.findViewById(id);
      if (btnPolicy == null) {
        break missingId;
      }

      id = R.id.btnSingInWithGoogle;
      SignInButton btnSingInWithGoogle = rootView.findViewById(id);
      if (btnSingInWithGoogle == null) {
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

      id = R.id.gotoLogin;
      LinearLayout gotoLogin = rootView.findViewById(id);
      if (gotoLogin == null) {
        break missingId;
      }

      id = R.id.gotoRegister;
      LinearLayout gotoRegister = rootView.findViewById(id);
      if (gotoRegister == null) {
        break missingId;
      }

      id = R.id.imageLogo;
      AppCompatImageView imageLogo = rootView.findViewById(id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.tvPolicy;
      AppCompatTextView tvPolicy = rootView.findViewById(id);
      if (tvPolicy == null) {
        break missingId;
      }

      id = R.id.viewLogin;
      // The include is found as a plain View and only then wrapped, so a missing include is
      // reported with the viewLogin id rather than an inner one.
      View viewLogin = rootView.findViewById(id);
      if (viewLogin == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so it happens even if viewMainLogin or
      // viewRegister turn out to be missing.
      IncludeViewLoginBinding binding_viewLogin = IncludeViewLoginBinding.bind(viewLogin);

      id = R.id.viewMainLogin;
      LinearLayoutCompat viewMainLogin = rootView.findViewById(id);
      if (viewMainLogin == null) {
        break missingId;
      }

      id = R.id.viewRegister;
      View viewRegister = rootView.findViewById(id);
      if (viewRegister == null) {
        break missingId;
      }
      // Wrapped the same way as viewLogin, after viewMainLogin has been found.
      IncludeViewRegisterBinding binding_viewRegister = IncludeViewRegisterBinding.bind(viewRegister);

      return new ActivityMainAuthBinding((ConstraintLayout) rootView, bgView, btnBack, btnLoginFB,
          btnPlayNow, btnPolicy, btnSingInWithGoogle, glLeft, glRight, gotoLogin, gotoRegister,
          imageLogo, tvPolicy, binding_viewLogin, viewMainLogin, binding_viewRegister);
    }
    // The id left by the last lookup is turned into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
