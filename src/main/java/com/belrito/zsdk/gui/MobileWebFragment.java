/*
 * Fragment holding MobileActivity's page. newInstance stores the URL in the arguments, and
 * onCreateView loads it through MobileWebView with a JsHandler attached. The page's JavaScript
 * calls the public methods from its own thread, so they post their work to the UI thread. goBack
 * and reload use the binding, so they work only after onCreateView has run.
 */
package com.belrito.zsdk.gui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrito.zsdk.R;
import com.belrito.zsdk.databinding.FragmentWebBinding;
import com.belrito.zsdk.js.JsHandler;
import com.belrito.zsdk.model.MUrl;

/** The page of MobileActivity; its url comes in the arguments under `MobileActivity.KEY_DATA`. */
public class MobileWebFragment extends Fragment {
    private FragmentWebBinding binding;

    /**
     * The URL goes in the arguments Bundle so that it survives a framework-recreated fragment.
     */
    static MobileWebFragment newInstance(String url) {
        MobileWebFragment fragment = new MobileWebFragment();
        Bundle args = new Bundle();
        args.putString(MobileActivity.KEY_DATA, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because goBack, reload and invokeJavascript use the WebView after
        // creation.
        binding = FragmentWebBinding.inflate(inflater, container, false);
        binding.webview.setJsHandler(new JsHandler(getActivity(), this));
        // Here KEY_DATA holds one plain URL, not the JSON array the activity receives under the
        // same key.
        binding.webview.loadUrlWithLibraryHeaders(new MUrl(getArguments().getString(MobileActivity.KEY_DATA)));
        return binding.getRoot();
    }

    // The page calls these from the JavaScript thread
    public void hideButtonBack() {
        setButtonBackVisibility(View.GONE);
    }

    public void showButtonBack() {
        setButtonBackVisibility(View.VISIBLE);
    }

    private void setButtonBackVisibility(int visibility) {
        // The back button belongs to the activity's layout, not this fragment's, so it is found
        // through getActivity(); views may only change on the UI thread.
        getActivity().runOnUiThread(() -> getActivity().findViewById(R.id.btn_back).setVisibility(visibility));
    }

    public void invokeJavascript(String script) {
        // evaluateJavascript must be called on the UI thread; the null callback discards the
        // script's result.
        getActivity().runOnUiThread(() -> binding.webview.evaluateJavascript(script, null));
    }

    void goBack() {
        binding.webview.goBack();
    }

    void reload() {
        binding.webview.reload();
    }
}
