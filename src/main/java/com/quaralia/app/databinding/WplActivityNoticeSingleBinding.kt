/*
 * Binds the single-notice screen: a content area holding one notice item, plus delete and two
 * remind buttons. The notice_item view is handed to WplNoticeSingleItemBinding.bind, so its type
 * and title views are reached through noticeItem rather than directly. inflate builds the layout
 * and bind resolves everything once.
 */
package com.quaralia.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout wpl_activity_notice_single. */
class WplActivityNoticeSingleBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val contentLayout: LinearLayout,
    @JvmField val noticeItem: WplNoticeSingleItemBinding,
    @JvmField val btnDelete: TextView,
    @JvmField val btnRemindHour: TextView,
    @JvmField val btnRemindDay: TextView,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): WplActivityNoticeSingleBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WplActivityNoticeSingleBinding {
            // Inflating detached keeps the layout's root as the returned view. The manual addView
            // then attaches it only when attachToParent is true and parent is not null.
            val root = inflater.inflate(R.layout.wpl_activity_notice_single, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * notice_item must itself be a LinearLayout holding tv_type and tv_title; otherwise the
         * nested bind fails with a ClassCastException or a NullPointerException, and this binding
         * fails with it.
         */
        @JvmStatic
        fun bind(view: View): WplActivityNoticeSingleBinding = WplActivityNoticeSingleBinding(
            view as FrameLayout,
            view.findViewById<LinearLayout>(R.id.content_layout) ?: throw NullPointerException("Missing required view with ID: content_layout"),
            WplNoticeSingleItemBinding.bind(view.findViewById<View>(R.id.notice_item) ?: throw NullPointerException("Missing required view with ID: notice_item")),
            view.findViewById<TextView>(R.id.btn_delete) ?: throw NullPointerException("Missing required view with ID: btn_delete"),
            view.findViewById<TextView>(R.id.btn_remind_hour) ?: throw NullPointerException("Missing required view with ID: btn_remind_hour"),
            view.findViewById<TextView>(R.id.btn_remind_day) ?: throw NullPointerException("Missing required view with ID: btn_remind_day"),
        )
    }
}
