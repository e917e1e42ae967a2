package com.belrito.zsdk.gui;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belrito.zsdk.model.MUrl;

/**
 * Base of the full-screen web dialogs: a url given before the view exists is loaded as soon as
 * `initWebView` gets the view, and the progress bar shows while a page loads.
 */
public abstract class WebDialogFragment extends DialogFragment {
    private MobileWebView webView;
    private MUrl url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /** Subclasses call this from `onCreateView` with their layout's web view and progress bar. */
    protected void initWebView(MobileWebView webView, final ProgressBar progressBar) {
        this.webView = webView;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        if (url != null) {
            webView.loadUrlWithLibraryHeaders(url);
        }
    }

    public void loadUrlWithLibraryHeaders(MUrl url) {
        this.url = url;
        if (webView != null) {
            webView.loadUrlWithLibraryHeaders(url);
        }
    }
}
