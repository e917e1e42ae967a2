/*
 * Fills a grid with payment images. Each cell is inflated from item_payment, shows the image that
 * Glide loads from the item's urlPng, and passes its position to the callback when tapped. Cell
 * size is a fixed fraction of the screen, not of the grid, so col and row set how many cells fit
 * across and down the whole screen.
 */
package com.belrito.zsdk.gui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.belrito.zsdk.R
import com.belrito.zsdk.model.MItemPayment
import com.belrito.zsdk.utils.Utils

class GridCardPaymentAdapter(
    private val listItemPayment: List<MItemPayment>,
    private val col: Int,
    private val row: Int,
    private val context: Context,
    private val callback: (Int) -> Unit
) : BaseAdapter() {
    private var layoutInflater: LayoutInflater? = null
    private lateinit var imgView: ImageView

    override fun getCount(): Int {
        return listItemPayment.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView
        val widthScreen = Utils.screenWidthInPixel
        val heightScreen = Utils.screenHeightInPixel
        // Integer division, so a 1080-pixel width with col 4 gives 270 pixels per cell; col and
        // row must be nonzero.
        val mWidth = widthScreen / col
        val mHeight = heightScreen / row


        if (layoutInflater == null) {
            layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }
        if (convertView == null) convertView = layoutInflater!!.inflate(R.layout.item_payment, null)

        imgView = convertView!!.findViewById(R.id.img_item_pay)
        val params = LinearLayout.LayoutParams(mWidth, mHeight)


        imgView.layoutParams = params
        // The listener is set again on every call, so a recycled cell reports its current position
        // rather than the one it first showed.
        imgView.setOnClickListener { callback.invoke(position) }
        val im = listItemPayment[position]

        // Load the payment item's image into the cell
        val urlPng: String = im.urlPng


        Glide.with(context).load(urlPng).into(imgView)
        return convertView
    }


}
