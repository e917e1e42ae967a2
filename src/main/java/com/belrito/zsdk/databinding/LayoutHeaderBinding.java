/*
 * Binds a header bar layout: four image buttons, a progress bar, a title and the RelativeLayout
 * root, all as non-null typed fields. The inflate overloads build the tree and delegate to bind.
 * bind finds each child by id in a fixed order, casts the root partway through and constructs the
 * binding. Calling bind directly on an existing tree skips inflation. The binding only keeps
 * references, so showing, hiding or updating these views is done by its users.
 */
package com.belrito.zsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belrito.zsdk.R;

public final class LayoutHeaderBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageButton btnBack;

    @NonNull
    public final ImageButton btnClose;

    @NonNull
    public final ImageButton btnMenu;

    @NonNull
    public final ImageButton btnShare;

    /**
     * The header root itself, so it is the same object as rootView.
     */
    @NonNull
    public final RelativeLayout layoutHeaderRoot;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView txtTitle;

    private LayoutHeaderBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnBack,
            @NonNull ImageButton btnClose, @NonNull ImageButton btnMenu,
            @NonNull ImageButton btnShare, @NonNull RelativeLayout layoutHeaderRoot,
            @NonNull ProgressBar progressBar, @NonNull TextView txtTitle) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnClose = btnClose;
        this.btnMenu = btnMenu;
        this.btnShare = btnShare;
        this.layoutHeaderRoot = layoutHeaderRoot;
        this.progressBar = progressBar;
        this.txtTitle = txtTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching gives the root matching layout params.
        // The addView that follows runs only when asked and then requires a non-null parent.
        View root = inflater.inflate(R.layout.layout_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutHeaderBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which is reported in the exception below.
        int id;
        missingId: {
            // The order of checks decides which id is reported. With btn_close and txt_title both
            // missing, id is R.id.btn_close at the break, so only that name appears.
            id = R.id.btn_back;
            ImageButton btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_close;
            ImageButton btnClose = rootView.findViewById(id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_menu;
            ImageButton btnMenu = rootView.findViewById(id);
            if (btnMenu == null) {
                break missingId;
            }

            id = R.id.btn_share;
            ImageButton btnShare = rootView.findViewById(id);
            if (btnShare == null) {
                break missingId;
            }

            // The root is cast between the button lookups and the progress bar lookup. A root that
            // is not a RelativeLayout throws ClassCastException once the four buttons are found,
            // before progress_bar or txt_title is checked.
            RelativeLayout layoutHeaderRoot = (RelativeLayout) rootView;

            id = R.id.progress_bar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.txt_title;
            TextView txtTitle = rootView.findViewById(id);
            if (txtTitle == null) {
                break missingId;
            }

            // Passes the root twice, once as rootView and once as layoutHeaderRoot.
            return new LayoutHeaderBinding((RelativeLayout) rootView, btnBack, btnClose, btnMenu,
                    btnShare, layoutHeaderRoot, progressBar, txtTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
