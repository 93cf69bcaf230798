/*
 * Declares an IServiceProvider contract whose one method takes an UpdateBean, a cancel flag and a
 * dialog click listener, and returns a Boolean.
 */
package com.quaralia.workplatform.service.provider

import android.content.DialogInterface
import com.quaralia.app.bean.UpdateBean
import unnamed.IServiceProvider
import androidx.annotation.Keep

/**
 * wpl模块弹框更新
 */
@Keep
interface IWplUpdateAppServiceProvider : IServiceProvider {

    fun showUpdateDialog(bean:UpdateBean, canCancel: Boolean, listener: DialogInterface.OnClickListener):Boolean
}
