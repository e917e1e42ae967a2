/*
 * Wraps a login layout's root and its three input children in one object with typed, non-null
 * fields, so callers reach the views without repeated lookups. Either inflate overload builds the
 * view tree and hands it to bind, which finds each child by id, casts the root and constructs the
 * instance. bind can also be called directly on a tree inflated elsewhere. The instance holds only
 * the view references captured at bind time.
 */
package com.belrito.zsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.belrito.zsdk.R;

public final class IncludeViewLoginBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final LinearLayout btnLogin;

    @NonNull
    public final AppCompatEditText edtPass;

    @NonNull
    public final AppCompatEditText edtUsername;

    /**
     * Same object as rootView, because bind casts the root itself rather than finding a child by
     * id.
     */
    @NonNull
    public final LinearLayoutCompat viewLogin;

    private IncludeViewLoginBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull LinearLayout btnLogin, @NonNull AppCompatEditText edtPass,
            @NonNull AppCompatEditText edtUsername, @NonNull LinearLayoutCompat viewLogin) {
        this.rootView = rootView;
        this.btnLogin = btnLogin;
        this.edtPass = edtPass;
        this.edtUsername = edtUsername;
        this.viewLogin = viewLogin;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeViewLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeViewLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given to the inflater only so the root gets layout params suited to it.
        // Attaching stays false here and is done by addView below, so attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.include_view_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeViewLoginBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which is reported in the exception below.
        int id;
        missingId: {
            // Lookups run in a fixed order and stop at the first miss. If edt_pass is absent, id
            // still holds R.id.edt_pass when the block is left, so the message names it and
            // edt_username is never searched.
            id = R.id.btn_login;
            LinearLayout btnLogin = rootView.findViewById(id);
            if (btnLogin == null) {
                break missingId;
            }

            id = R.id.edt_pass;
            AppCompatEditText edtPass = rootView.findViewById(id);
            if (edtPass == null) {
                break missingId;
            }

            id = R.id.edt_username;
            AppCompatEditText edtUsername = rootView.findViewById(id);
            if (edtUsername == null) {
                break missingId;
            }

            // The root must itself be a LinearLayoutCompat. Any other type throws
            // ClassCastException here, after all three child lookups have passed.
            LinearLayoutCompat viewLogin = (LinearLayoutCompat) rootView;

            return new IncludeViewLoginBinding((LinearLayoutCompat) rootView, btnLogin, edtPass,
                    edtUsername, viewLogin);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
