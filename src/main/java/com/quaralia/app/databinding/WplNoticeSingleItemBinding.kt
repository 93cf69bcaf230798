/*
 * Binds one notice item, a LinearLayout with a type label and a title.
 * WplActivityNoticeSingleBinding reuses it for its embedded notice_item view.
 */
package com.quaralia.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout wpl_notice_single_item. */
class WplNoticeSingleItemBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val tvType: TextView,
    @JvmField val tvTitle: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): WplNoticeSingleItemBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WplNoticeSingleItemBinding {
            // Inflated detached, so bind gets the item's own LinearLayout root; it is added to
            // parent only when attachToParent is true and parent is not null.
            val root = inflater.inflate(R.layout.wpl_notice_single_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A missing tv_type or tv_title throws a NullPointerException naming the id.
         */
        @JvmStatic
        fun bind(view: View): WplNoticeSingleItemBinding = WplNoticeSingleItemBinding(
            view as LinearLayout,
            view.findViewById<TextView>(R.id.tv_type) ?: throw NullPointerException("Missing required view with ID: tv_type"),
            view.findViewById<TextView>(R.id.tv_title) ?: throw NullPointerException("Missing required view with ID: tv_title"),
        )
    }
}
