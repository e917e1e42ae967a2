/*
 * A full-screen web dialog for the register page whose url is queued at construction and loaded
 * once onCreateView hands its web view to the base class. The close button dismisses it, and the
 * optional dismiss listener is told after the framework's own dismiss handling.
 */
package com.belrito.zsdk.gui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrito.zsdk.databinding.FragmentUpdateUserinfoBinding;
import com.belrito.zsdk.gui.WebDialogFragment;
import com.belrito.zsdk.model.MUrl;
import com.belrito.zsdk.utils.ConstantsSDK;

/** The page where a newly registered account adds its details; the listener runs on dismiss. */
public class DialogUpdateUserInfoFragment extends WebDialogFragment {
    private DialogInterface.OnDismissListener onDismissListener;

    public DialogUpdateUserInfoFragment() {
        // No view exists yet at construction, so the base only stores the url here and initWebView
        // loads it later.
        loadUrlWithLibraryHeaders(new MUrl(ConstantsSDK.URL_REGISTER_V2));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentUpdateUserinfoBinding binding = FragmentUpdateUserinfoBinding.inflate(inflater, container, false);
        binding.btnClose.setOnClickListener(v -> dismiss());
        // Must run after inflation, since it needs the binding's web view and progress bar.
        initWebView(binding.webview, binding.progressBar);
        return binding.getRoot();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Super runs first, so the dialog's own teardown is done before the listener hears of it;
        // with no listener set, nothing more happens.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
