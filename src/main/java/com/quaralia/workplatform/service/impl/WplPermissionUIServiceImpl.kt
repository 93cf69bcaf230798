/*
 * Implements IPermissionUIServiceProvider by forwarding each dialog request to DialogUtil.show.
 */
package com.quaralia.workplatform.service.impl

import android.content.Context
import android.content.DialogInterface
import com.quaralia.epointscreenshot.provider.IPermissionUIServiceProvider
import unnamed.DialogUtil
import androidx.annotation.Keep

@Keep
class WplPermissionUIServiceImpl: IPermissionUIServiceProvider {
    override fun showPermissionDialog(
        context: Context,
        title: String,
        message: String,
        isShowPositive: Boolean,
        positive: String,
        positiveClick: DialogInterface.OnClickListener,
        negative: String,
        negativeClick: DialogInterface.OnClickListener
    ) {
        // DialogUtil takes both labels before both listeners, so the interface's label-listener
        // pairs are reordered here.
        DialogUtil.show(context, title, message, isShowPositive, positive, negative, positiveClick, negativeClick)
    }
}
