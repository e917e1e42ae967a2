/*
 * Web dialog whose page can send a pzaeBlockIp command through the JsHandler bridge; the handler
 * finds the caller's callback through getOnRequestIp.
 */
package com.belrito.zsdk.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrito.zsdk.databinding.DialogRequestIpBinding;
import com.belrito.zsdk.js.JsHandler;

/** Web dialog whose page answers pzaeBlockIp; JsHandler hands that to `getOnRequestIp()`. */
public class DialogRequestIpFragment extends WebDialogFragment {
    /**
     * Null until setOnRequestIp is called, so the callback should be set before the page can send
     * its command.
     */
    private OnRequestIp onRequestIp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogRequestIpBinding binding = DialogRequestIpBinding.inflate(inflater, container, false);
        // addJavascriptInterface takes effect only from the next page load, so the handler is
        // attached before initWebView sets the view up.
        binding.webview.setJsHandler(new JsHandler(getActivity(), this));
        initWebView(binding.webview, binding.progressBar);
        return binding.getRoot();
    }

    public OnRequestIp getOnRequestIp() {
        return onRequestIp;
    }

    public void setOnRequestIp(OnRequestIp onRequestIp) {
        this.onRequestIp = onRequestIp;
    }

    public interface OnRequestIp {
        void onGetRequestIp(String params);
    }
}
