package com.belrito.zsdk.model;

import android.net.Uri;

/**
 * A URL and whether it is sent signed (encrypted). The path is the URL as given, used as its cache
 * key.
 */
public class MUrl {
    private final String url;
    private final boolean isEncrypted;

    public MUrl(String url) {
        this(url, false);
    }

    public MUrl(String url, boolean isEncrypted) {
        this.url = url;
        this.isEncrypted = isEncrypted;
    }

    public Uri toUri() {
        return Uri.parse(url);
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    public String getPath() {
        return url;
    }
}
