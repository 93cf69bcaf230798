/*
 * Adds to the navigator API's right-button setup: on web fragments, the toolbar_right_a view is
 * made visible after the base class has set up the button.
 */
package com.quaralia.workarea.pservice

import android.view.View
import com.quaralia.ec.business.businessapi.ECBusinessNavigatorApi
import com.quaralia.ec.view.ECWebFragment
import com.google.gson.JsonObject
import androidx.lifecycle.LifecycleOwner

open class CSTECBusinessNavigatorApi : ECBusinessNavigatorApi() {
    override fun setRightBtn(
        lifecycleOwner: LifecycleOwner,
        text: String?,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?
    ) {
        super.setRightBtn(lifecycleOwner, text, params, callback)
        // Other lifecycle owners get only the base behaviour. If the view is not found, the safe
        // call skips it.
        if (lifecycleOwner is ECWebFragment) {
            val rightA = lifecycleOwner.baseBinding.root.findViewById<View>(com.quaralia.mobileframe.wssb.citypass.njnqt.R.id.toolbar_right_a)
            rightA?.visibility = View.VISIBLE
        }
    }
}
