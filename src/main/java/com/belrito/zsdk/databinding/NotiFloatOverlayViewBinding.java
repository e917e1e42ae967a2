/*
 * Binds an overlay layout whose RelativeLayout root contains an image and a nested RelativeLayout.
 * Inflation passes the created tree to bind, which finds both children by id, casts the root and
 * constructs the instance. bind works on an existing tree as well.
 */
package com.belrito.zsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belrito.zsdk.R;

public final class NotiFloatOverlayViewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView imgFloatNoti;

    @NonNull
    public final RelativeLayout layoutFloatNoti;

    /**
     * Same object as rootView, because the constructor receives the cast root for both parameters.
     */
    @NonNull
    public final RelativeLayout layoutRoot;

    private NotiFloatOverlayViewBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView imgFloatNoti, @NonNull RelativeLayout layoutFloatNoti,
            @NonNull RelativeLayout layoutRoot) {
        this.rootView = rootView;
        this.imgFloatNoti = imgFloatNoti;
        this.layoutFloatNoti = layoutFloatNoti;
        this.layoutRoot = layoutRoot;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NotiFloatOverlayViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NotiFloatOverlayViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent shapes layout params only. The addView below attaches the root when requested
        // and needs a non-null parent.
        View root = inflater.inflate(R.layout.noti_float_overlay_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NotiFloatOverlayViewBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which is reported in the exception below.
        int id;
        missingId: {
            // If img_float_noti is missing, layout_float_noti is never searched, and the error
            // names img_float_noti.
            id = R.id.img_float_noti;
            ImageView imgFloatNoti = rootView.findViewById(id);
            if (imgFloatNoti == null) {
                break missingId;
            }

            id = R.id.layout_float_noti;
            // Assigned as RelativeLayout, so a view of another type with this id throws
            // ClassCastException instead of the missing-view error.
            RelativeLayout layoutFloatNoti = rootView.findViewById(id);
            if (layoutFloatNoti == null) {
                break missingId;
            }

            // The cast follows both lookups, so a root of another type fails only after the
            // children are found.
            RelativeLayout layoutRoot = (RelativeLayout) rootView;

            return new NotiFloatOverlayViewBinding(layoutRoot, imgFloatNoti, layoutFloatNoti, layoutRoot);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
