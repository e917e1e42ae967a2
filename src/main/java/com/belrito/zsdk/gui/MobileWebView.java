package com.belrito.zsdk.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrito.zsdk.component.GameConfigManager;
import com.belrito.zsdk.js.JsHandler;
import com.belrito.zsdk.model.MUrl;
import com.belrito.zsdk.utils.EncryptionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView of the SDK's pages: JavaScript on, links open inside it, and pages load with the SDK's
 * app key (and sign) as query parameters and the pzae-* headers.
 */
public class MobileWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public MobileWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    /** The pages call the handler as `window.JsHandler.executeFunctionP(command, params)`. */
    @SuppressLint("JavascriptInterface")
    public void setJsHandler(JsHandler jsHandler) {
        addJavascriptInterface(jsHandler, "JsHandler");
    }

    // Adds the app key and, for encrypted urls, the signature unless already present (as CmdLoginV2 does)
    public void loadUrlWithLibraryHeaders(MUrl url) {
        GameConfigManager config = GameConfigManager.getInstance();
        Uri uri = url.toUri();
        if (uri.getQueryParameter("appkey") == null) {
            uri = uri.buildUpon().appendQueryParameter("appkey", config.getAppKey()).build();
        }
        if (url.isEncrypted() && uri.getQueryParameter("sign") == null) {
            uri = uri.buildUpon().appendQueryParameter("sign", EncryptionUtils.getSignedString(getContext().getApplicationContext())).build();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("pzae-appkey", config.getAppKey());
        if (!TextUtils.isEmpty(config.getAccessToken())) {
            headers.put("pzae-token", config.getAccessToken());
        }
        loadUrl(uri.toString(), headers);
    }
}
