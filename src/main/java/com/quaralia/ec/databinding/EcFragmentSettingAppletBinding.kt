/*
 * Binds the settings fragment's layout, looking up the list and its empty text once by id and
 * keeping them as fields.
 */
package com.quaralia.ec.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.quaralia.ec.R

/** Binding of res/layout/ec_fragment_setting_applet.xml: the consent list of an applet and its empty text. */
class EcFragmentSettingAppletBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val emptyView: TextView
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): EcFragmentSettingAppletBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): EcFragmentSettingAppletBinding {
            // Inflates unattached so layout params come from parent; addView runs only when
            // attachToParent is true and parent is not null.
            val root = inflater.inflate(R.layout.ec_fragment_setting_applet, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws ClassCastException if the root is not a FrameLayout, and NullPointerException
         * from !! if recycler_view or empty_view is missing from it.
         */
        @JvmStatic
        fun bind(root: View) = EcFragmentSettingAppletBinding(
            root as FrameLayout, root.findViewById(R.id.recycler_view)!!, root.findViewById(R.id.empty_view)!!
        )
    }
}
