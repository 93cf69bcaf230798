/*
 * Binds the start-up screen: a full-size background image, a jump text and a status frame. Each is
 * resolved by the file's req helper when bind runs.
 */
package com.quaralia.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout wpl_init_activity. */
class WplInitActivityBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val ivInitFullBg: ImageView,
    @JvmField val btJump: TextView,
    @JvmField val flStatus: FrameLayout,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): WplInitActivityBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WplInitActivityBinding {
            val root = inflater.inflate(R.layout.wpl_init_activity, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The view type of each req call is inferred from the constructor parameter it fills.
         */
        @JvmStatic
        fun bind(view: View): WplInitActivityBinding = WplInitActivityBinding(
            view as FrameLayout,
            view.req(R.id.iv_init_full_bg),
            view.req(R.id.bt_jump),
            view.req(R.id.fl_status),
        )
    }
}

/**
 * Generic lookup that throws a NullPointerException naming the missing view's full resource name.
 * The type argument is not checked inside, so a view of the wrong type fails with
 * ClassCastException in bind, where the result is used.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
