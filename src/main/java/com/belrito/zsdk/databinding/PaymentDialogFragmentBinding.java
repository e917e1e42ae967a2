/*
 * Binds a payment dialog layout: a close button, a grid, a progress bar, header and content
 * containers, a connection-lost container, and a reload button and text. All are held with the
 * LinearLayout root as non-null typed fields. The inflate overloads create the tree and pass it to
 * bind, which checks the eight child ids in a fixed order, then casts the root and builds the
 * instance. bind also takes a tree inflated elsewhere.
 */
package com.belrito.zsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belrito.zsdk.R;

public final class PaymentDialogFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton btnClosePay;

    /**
     * A Button, while btnClosePay is an ImageButton. Each lookup casts to its declared type, so a
     * view of another class under that id throws ClassCastException.
     */
    @NonNull
    public final Button btnReload;

    @NonNull
    public final GridView gridViewPay;

    @NonNull
    public final LinearLayout layoutConnectionLost;

    @NonNull
    public final RelativeLayout layoutContentPay;

    @NonNull
    public final RelativeLayout layoutHeaderPay;

    /**
     * Matches R.id.progressbar, which is a different id from progress_bar used by
     * LayoutHeaderBinding.
     */
    @NonNull
    public final ProgressBar progressbar;

    @NonNull
    public final TextView txtReload;

    private PaymentDialogFragmentBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton btnClosePay, @NonNull Button btnReload,
            @NonNull GridView gridViewPay, @NonNull LinearLayout layoutConnectionLost,
            @NonNull RelativeLayout layoutContentPay, @NonNull RelativeLayout layoutHeaderPay,
            @NonNull ProgressBar progressbar, @NonNull TextView txtReload) {
        this.rootView = rootView;
        this.btnClosePay = btnClosePay;
        this.btnReload = btnReload;
        this.gridViewPay = gridViewPay;
        this.layoutConnectionLost = layoutConnectionLost;
        this.layoutContentPay = layoutContentPay;
        this.layoutHeaderPay = layoutHeaderPay;
        this.progressbar = progressbar;
        this.txtReload = txtReload;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PaymentDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PaymentDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching gives the root matching layout params.
        // The addView below runs only when attachToParent is true and then requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.payment_dialog_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PaymentDialogFragmentBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which is reported in the exception below.
        int id;
        missingId: {
            // Eight lookups each end the block at their first null. For example, with
            // grid_view_pay and txt_reload both missing, id is R.id.grid_view_pay at the break, so
            // only that name is reported.
            id = R.id.btn_close_pay;
            ImageButton btnClosePay = rootView.findViewById(id);
            if (btnClosePay == null) {
                break missingId;
            }

            id = R.id.btn_reload;
            Button btnReload = rootView.findViewById(id);
            if (btnReload == null) {
                break missingId;
            }

            id = R.id.grid_view_pay;
            GridView gridViewPay = rootView.findViewById(id);
            if (gridViewPay == null) {
                break missingId;
            }

            id = R.id.layout_connection_lost;
            LinearLayout layoutConnectionLost = rootView.findViewById(id);
            if (layoutConnectionLost == null) {
                break missingId;
            }

            id = R.id.layout_content_pay;
            RelativeLayout layoutContentPay = rootView.findViewById(id);
            if (layoutContentPay == null) {
                break missingId;
            }

            id = R.id.layout_header_pay;
            RelativeLayout layoutHeaderPay = rootView.findViewById(id);
            if (layoutHeaderPay == null) {
                break missingId;
            }

            id = R.id.progressbar;
            ProgressBar progressbar = rootView.findViewById(id);
            if (progressbar == null) {
                break missingId;
            }

            // This is the last check; reaching it means the seven earlier ids were all found.
            id = R.id.txt_reload;
            TextView txtReload = rootView.findViewById(id);
            if (txtReload == null) {
                break missingId;
            }

            // The root cast comes after every lookup, so a missing child is reported before a
            // wrong root type causes ClassCastException.
            return new PaymentDialogFragmentBinding((LinearLayout) rootView, btnClosePay, btnReload,
                    gridViewPay, layoutConnectionLost, layoutContentPay, layoutHeaderPay, progressbar,
                    txtReload);
        }
        // getResourceName turns the int id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
