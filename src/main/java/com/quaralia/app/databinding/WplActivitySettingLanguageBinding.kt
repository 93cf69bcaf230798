/*
 * Binds the language setting screen, whose root is itself a RecyclerView; rvList is found by id
 * starting from that root.
 */
package com.quaralia.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout wpl_activity_setting_language. */
class WplActivitySettingLanguageBinding private constructor(
    private val rootView: RecyclerView,
    @JvmField val rvList: RecyclerView,
) : ViewBinding {

    /**
     * Returns the view given to bind, typed as RecyclerView.
     */
    override fun getRoot(): RecyclerView = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): WplActivitySettingLanguageBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WplActivitySettingLanguageBinding {
            val root = inflater.inflate(R.layout.wpl_activity_setting_language, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * View.findViewById also matches the view it is called on, so if the root carries rv_list,
         * rvList and the root are the same RecyclerView. A root of another type fails the cast
         * with ClassCastException.
         */
        @JvmStatic
        fun bind(view: View): WplActivitySettingLanguageBinding = WplActivitySettingLanguageBinding(
            view as RecyclerView,
            view.findViewById<RecyclerView>(R.id.rv_list)!!,
        )
    }
}
