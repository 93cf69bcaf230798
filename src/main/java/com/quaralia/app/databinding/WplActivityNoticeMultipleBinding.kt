/*
 * Binds the notice list screen: a close button, a SmartRefreshLayout wrapping the RecyclerView of
 * notices, and an empty tip. The inflate overloads build the layout and pass its root to bind,
 * which resolves every view once. Callers then use the public fields instead of searching by id.
 */
package com.quaralia.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** View binding of layout wpl_activity_notice_multiple. */
class WplActivityNoticeMultipleBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val btnClose: ImageView,
    @JvmField val refreshLayout: SmartRefreshLayout,
    @JvmField val rvNotice: RecyclerView,
    @JvmField val emptyTip: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): WplActivityNoticeMultipleBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WplActivityNoticeMultipleBinding {
            // attachToParent is not passed to the inflater, so the returned root is always the
            // layout itself and can be cast in bind; attaching happens on the next line only with
            // a non-null parent.
            val root = inflater.inflate(R.layout.wpl_activity_notice_multiple, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each missing view throws a NullPointerException naming its id, so a layout change shows
         * up as soon as the screen binds rather than later at first use.
         */
        @JvmStatic
        fun bind(view: View): WplActivityNoticeMultipleBinding = WplActivityNoticeMultipleBinding(
            view as LinearLayout,
            view.findViewById<ImageView>(R.id.btn_close) ?: throw NullPointerException("Missing required view with ID: btn_close"),
            view.findViewById<SmartRefreshLayout>(R.id.refresh_layout) ?: throw NullPointerException("Missing required view with ID: refresh_layout"),
            view.findViewById<RecyclerView>(R.id.rv_notice) ?: throw NullPointerException("Missing required view with ID: rv_notice"),
            view.findViewById<TextView>(R.id.empty_tip) ?: throw NullPointerException("Missing required view with ID: empty_tip"),
        )
    }
}
