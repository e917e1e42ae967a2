// Stand-in for the Adjust SDK: the getAdid callback. Not the real SDK.
package com.adjust.sdk;

public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
