/*
 * ViewPager subclass that adds no behaviour; its two constructors allow it to be created in code
 * or inflated from XML.
 */
package com.belrito.zsdk.gui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class MobileViewPager extends ViewPager {

    public MobileViewPager(Context context) {
        super(context);
    }

    public MobileViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
