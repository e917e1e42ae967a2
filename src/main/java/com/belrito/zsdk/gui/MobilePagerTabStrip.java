/*
 * PagerTabStrip subclass that adds no behaviour; its two constructors allow it to be created in
 * code or inflated from XML with attributes.
 */
package com.belrito.zsdk.gui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerTabStrip;

public class MobilePagerTabStrip extends PagerTabStrip {

    public MobilePagerTabStrip(Context context) {
        super(context);
    }

    public MobilePagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
