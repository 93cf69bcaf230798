/*
 * Binds the web activity's layout, whose root view is itself the FrameLayout container, so getRoot
 * and flContainer return the same view.
 */
package com.quaralia.ec.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.quaralia.ec.R

/** Binding of res/layout/ec_activity_web.xml: the container of ECWebActivity's page stack. */
class EcActivityWebBinding private constructor(@JvmField val flContainer: FrameLayout) : ViewBinding {
    override fun getRoot(): FrameLayout = flContainer

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): EcActivityWebBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): EcActivityWebBinding {
            // Always inflates unattached so the root still gets layout params from parent. It is
            // added only when attachToParent is true, and a null parent skips that step.
            val root = inflater.inflate(R.layout.ec_activity_web, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View) = EcActivityWebBinding(root as FrameLayout)
    }
}
