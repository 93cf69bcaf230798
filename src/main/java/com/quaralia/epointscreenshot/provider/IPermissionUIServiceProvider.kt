package com.quaralia.epointscreenshot.provider

import android.content.Context
import android.content.DialogInterface

import unnamed.IBaseProvider

/**
 * 提供一套权限弹窗样式，使用方可以直接使用此样式
 */
interface IPermissionUIServiceProvider : IBaseProvider {
    /**
     * 弹出一个权限提示弹框
     */
    fun showPermissionDialog(
        context: Context,
        title: String,
        message: String,
        cancelable: Boolean,
        positiveButtonText: String,
        positiveListener: DialogInterface.OnClickListener,
        negativeButtonText: String,
        negativeListener: DialogInterface.OnClickListener
    )
}
