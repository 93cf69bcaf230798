/*
 * After the base class fills an applet's more-tools list, this removes entries whose name equals
 * the wpl_applet_more_intro string resource.
 */
package com.quaralia.workarea.pservice

import android.text.TextUtils
import com.quaralia.ec.view.ECWebFragment
import com.quaralia.workplatform.service.impl.WplMoreToolsServiceImpl
import unnamed.AppContext
import unnamed.ToolDialogBean

open class CSTIECMoreToolsServiceProvider: WplMoreToolsServiceImpl() {
    override fun onAppletItemEventCall(
        items: MutableList<ToolDialogBean>,
        fragment: ECWebFragment
    ) {
        super.onAppletItemEventCall(items, fragment)
        // takeWhile collects only the leading run of matching items and stops at the first item
        // whose name differs. The resource string is read again for each item it checks.
        val removeList = items.takeWhile { itemTemp ->
            val mineMoreCampusName = AppContext.getApplication()
                .getString(com.quaralia.mobileframe.wssb.citypass.njnqt.R.string.wpl_applet_more_intro)
            TextUtils.equals(mineMoreCampusName, itemTemp.getName())
        }
        removeList.forEachIndexed { index, itemTemp ->
            items.removeAt(index)
        }
    }
}
