/*
 * Custom view for the floating overlay. Every constructor inflates layout_pip_custom_view into
 * this view and then looks up the touch area and the logo image. Both are exposed read-only,
 * through touchView and imgLogoView. isMoving is a mutable flag for callers.
 */
package com.belrito.zsdk.gui.floatbutton

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.belrito.zsdk.R

class OverlayPipCustomView : FrameLayout {

    /**
     * Assigned only in initView; reading it before construction finishes throws.
     */
    lateinit var touchView: View
        private set
    private lateinit var imgLogo: ImageView
    val imgLogoView: ImageView
        get() = imgLogo
    val isDraggable = true
    var isMoving: Boolean = false


    constructor(ctx: Context) : super(ctx) {
        View.inflate(context, R.layout.layout_pip_custom_view, this)
        initView()
    }


    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        setAttributes(attrs)
        View.inflate(context, R.layout.layout_pip_custom_view, this)
        initView()
    }


    constructor(ctx: Context, attrs: AttributeSet, defStyle: Int) : super(ctx, attrs, defStyle) {
        setAttributes(attrs)
        View.inflate(context, R.layout.layout_pip_custom_view, this)
        initView()
    }


    private fun setAttributes(attrs: AttributeSet) {

        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.OverlayCustomView,
            0, 0
        )

        a.recycle()
    }

    /**
     * Must run after inflation, because findViewById finds these children only once the layout has
     * been added to this view.
     */
    private fun initView() {
        touchView = findViewById(R.id.touch_view)
        imgLogo = findViewById(R.id.imgLogo)
    }

}
