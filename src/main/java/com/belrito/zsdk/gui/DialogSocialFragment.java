/*
 * Web dialog with a close button; the page can also close it through the JsHandler bridge, which
 * receives this fragment.
 */
package com.belrito.zsdk.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrito.zsdk.databinding.FragmentSocialFacebookBinding;
import com.belrito.zsdk.js.JsHandler;

/** Web dialog of `Library.customUrl`; the close button or the page's pzaeCloseWindow dismisses it. */
public class DialogSocialFragment extends WebDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentSocialFacebookBinding binding = FragmentSocialFacebookBinding.inflate(inflater, container, false);
        // Closes the dialog from the native button, whatever the page is showing.
        binding.btnCloseSocial.setOnClickListener(v -> dismiss());
        // Attached before initWebView because a JavaScript interface only applies to pages loaded
        // after it is added.
        binding.webview.setJsHandler(new JsHandler(getActivity(), this));
        initWebView(binding.webview, binding.progressBar);
        return binding.getRoot();
    }
}
