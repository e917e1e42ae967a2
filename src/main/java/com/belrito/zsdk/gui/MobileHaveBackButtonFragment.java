/*
 * Web dialog with native back and close buttons: back moves through the WebView's history, close
 * dismisses, and the JsHandler bridge receives this fragment.
 */
package com.belrito.zsdk.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrito.zsdk.databinding.FragmentBackbuttonDialogBinding;
import com.belrito.zsdk.js.JsHandler;

/** Web dialog of `Library.topRankUrl`: back goes back in the page, close dismisses. */
public class MobileHaveBackButtonFragment extends WebDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentBackbuttonDialogBinding binding = FragmentBackbuttonDialogBinding.inflate(inflater, container, false);
        // Goes back inside the page history; at the first page nothing happens and the dialog
        // stays open.
        binding.btnBack.setOnClickListener(v -> binding.webview.goBack());
        binding.btnClose.setOnClickListener(v -> dismiss());
        binding.webview.setJsHandler(new JsHandler(getActivity(), this));
        initWebView(binding.webview, binding.progressBar);
        return binding.getRoot();
    }
}
