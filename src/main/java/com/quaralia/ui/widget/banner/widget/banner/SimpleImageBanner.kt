/*
 * Shows each item's image, cropped to fill its page, with its title in the bar. The indicator
 * gravity and auto scroll are passed on to the base in the base's own parameter order.
 */
package com.quaralia.ui.widget.banner.widget.banner

import android.content.Context
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quaralia.ui.widget.banner.lib.widget.banner.BaseIndicatorBanner
import unnamed.ImageLoaderHolder
import unnamed.ImageTitleItem

/** Banner of full-size images, one per item, with the item's title in the bar. */
class SimpleImageBanner<E : ImageTitleItem>(context: Context, indicatorGravity: Int, autoScroll: Boolean) :
    BaseIndicatorBanner<E, SimpleImageBanner<E>>(context, autoScroll, indicatorGravity) {

    override fun onCreateItemView(position: Int): Pair<View, ViewGroup.LayoutParams> {
        val iv = ImageView(context)
        iv.scaleType = ImageView.ScaleType.CENTER_CROP
        ImageLoaderHolder.get().loadUrl(context, iv, getDatas()[position].getImageUrl())
        return Pair(iv, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun onTitleSelect(tv: TextView, position: Int) {
        // getOrNull leaves the title empty for a position outside the list instead of throwing.
        tv.text = getDatas().getOrNull(position)?.getTitle()
    }
}
