/*
 * Binds a layout whose ConstraintLayout root holds a FrameLayout container, a logo image and a
 * plain View found by id. Inflation leads to bind, which casts the root first, then finds the
 * three children in order and builds the instance. bind also accepts an existing tree.
 */
package com.belrito.zsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.belrito.zsdk.R;

public final class LayoutPipCustomViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout constraintsRoot;

    @NonNull
    public final FrameLayout customView;

    @NonNull
    public final ImageView imgLogo;

    /**
     * Typed as plain View, so a view of any class under touch_view passes the lookup without a
     * cast failure.
     */
    @NonNull
    public final View touchView;

    private LayoutPipCustomViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout constraintsRoot, @NonNull FrameLayout customView,
            @NonNull ImageView imgLogo, @NonNull View touchView) {
        this.rootView = rootView;
        this.constraintsRoot = constraintsRoot;
        this.customView = customView;
        this.imgLogo = imgLogo;
        this.touchView = touchView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPipCustomViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPipCustomViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent informs layout params only; actual attachment is the conditional addView,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_pip_custom_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPipCustomViewBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which is reported in the exception below.
        int id;
        missingId: {
            // Unlike the other lookups, the root cast comes first. A root that is not a
            // ConstraintLayout throws ClassCastException before any child is searched, so the
            // missing-view message cannot appear in that case.
            ConstraintLayout constraintsRoot = (ConstraintLayout) rootView;

            id = R.id.custom_view;
            FrameLayout customView = rootView.findViewById(id);
            if (customView == null) {
                break missingId;
            }

            id = R.id.imgLogo;
            ImageView imgLogo = rootView.findViewById(id);
            if (imgLogo == null) {
                break missingId;
            }

            // Last in the order, so touch_view is reported only when custom_view and imgLogo were
            // both found.
            id = R.id.touch_view;
            View touchView = rootView.findViewById(id);
            if (touchView == null) {
                break missingId;
            }

            // rootView and constraintsRoot receive the same object.
            return new LayoutPipCustomViewBinding((ConstraintLayout) rootView, constraintsRoot,
                    customView, imgLogo, touchView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
