/*
 * Gives typed access to the auth screen's icon, title and two buttons. inflate builds the layout
 * and hands it to bind, which looks up each view once by id and keeps it in a public field.
 */
package com.quaralia.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout wpl_activity_auth. */
class WplActivityAuthBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val ivAuthIcon: ImageView,
    @JvmField val tvAuthTitle: TextView,
    @JvmField val btnAuthorize: Button,
    @JvmField val btnCancel: Button,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): WplActivityAuthBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WplActivityAuthBinding {
            // Inflates without attaching, so bind always gets the layout's own root. Attaching is
            // done by hand, and nothing is added when parent is null.
            val root = inflater.inflate(R.layout.wpl_activity_auth, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A missing id makes !! throw a NullPointerException without the id's name, and a root
         * that is not a LinearLayout throws ClassCastException.
         */
        @JvmStatic
        fun bind(view: View): WplActivityAuthBinding = WplActivityAuthBinding(
            view as LinearLayout,
            view.findViewById<ImageView>(R.id.iv_auth_icon)!!,
            view.findViewById<TextView>(R.id.tv_auth_title)!!,
            view.findViewById<Button>(R.id.btn_authorize)!!,
            view.findViewById<Button>(R.id.btn_cancel)!!,
        )
    }
}
