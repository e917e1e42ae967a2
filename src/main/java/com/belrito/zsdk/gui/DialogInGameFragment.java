/*
 * Web dialog that shows an in-game notice link, inflating its own layout and handing the WebView
 * and progress bar to WebDialogFragment's setup.
 */
package com.belrito.zsdk.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrito.zsdk.databinding.FragmentNotiIngameBinding;
import com.belrito.zsdk.model.MUrl;

/** Shows the link of an in-game notice of type 2. */
public class DialogInGameFragment extends WebDialogFragment {

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public DialogInGameFragment() {
        // Required empty public constructor
    }

    public DialogInGameFragment(String link) {
        // The raw link string is wrapped in MUrl before being handed to the base class loader.
        loadUrlWithLibraryHeaders(new MUrl(link));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentNotiIngameBinding binding = FragmentNotiIngameBinding.inflate(inflater, container, false);
        // Unlike the other web dialogs, no JsHandler is attached, so the page cannot call into the
        // app.
        initWebView(binding.webview, binding.progressBar);
        return binding.getRoot();
    }
}
