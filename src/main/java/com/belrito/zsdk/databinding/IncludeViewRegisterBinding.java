/*
 * Binds a registration form layout: its submit button, three text fields and its root, held as
 * typed, non-null fields. Inflating goes through bind, which searches the tree for each child id
 * in turn, casts the root and constructs the instance. bind also works on an already inflated
 * tree. Nothing changes after construction, so one binding stays tied to one view tree.
 */
package com.belrito.zsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.belrito.zsdk.R;

public final class IncludeViewRegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayout btnRegister;

  /**
   * Typed as plain EditText, while edtUsername is AppCompatEditText. The lookup in bind casts
   * implicitly on assignment, so a view of an unrelated class under edt_pass throws
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final EditText edtPass;

  @NonNull
  public final EditText edtRePass;

  @NonNull
  public final AppCompatEditText edtUsername;

  /**
   * Refers to the same object as rootView, since bind casts the root instead of finding a child.
   */
  @NonNull
  public final LinearLayoutCompat viewLogin;

  private IncludeViewRegisterBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayout btnRegister, @NonNull EditText edtPass, @NonNull EditText edtRePass,
      @NonNull AppCompatEditText edtUsername, @NonNull LinearLayoutCompat viewLogin) {
    this.rootView = rootView;
    this.btnRegister = btnRegister;
    this.edtPass = edtPass;
    this.edtRePass = edtRePass;
    this.edtUsername = edtUsername;
    this.viewLogin = viewLogin;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeViewRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeViewRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater derive layout params from it. Attachment,
    // when requested, happens through addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.include_view_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeViewRegisterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // Four lookups run in order, and the first null leaves the block with id naming that view.
      // For example, a missing edt_re_pass is reported, and edt_username is never checked.
      id = R.id.btn_register;
      LinearLayout btnRegister = rootView.findViewById(id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.edt_pass;
      EditText edtPass = rootView.findViewById(id);
      if (edtPass == null) {
        break missingId;
      }

      id = R.id.edt_re_pass;
      EditText edtRePass = rootView.findViewById(id);
      if (edtRePass == null) {
        break missingId;
      }

      id = R.id.edt_username;
      AppCompatEditText edtUsername = rootView.findViewById(id);
      if (edtUsername == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayoutCompat. Otherwise this line throws
      // ClassCastException rather than the missing-view error.
      LinearLayoutCompat viewLogin = (LinearLayoutCompat) rootView;

      return new IncludeViewRegisterBinding((LinearLayoutCompat) rootView, btnRegister, edtPass,
          edtRePass, edtUsername, viewLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
