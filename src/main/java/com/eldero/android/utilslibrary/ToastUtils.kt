package com.eldero.android.utilslibrary

import android.widget.Toast
import unnamed.ToastUtil

/** Toasts of the JS-SDK, shown with the application context (from any thread). */
object ToastUtils {
    @JvmStatic fun showShort(text: CharSequence?) = ToastUtil.show(UtilsInit.getApp(), text?.toString(), Toast.LENGTH_SHORT)
    @JvmStatic fun showShort(resId: Int) = showShort(UtilsInit.getApp().getString(resId))
    @JvmStatic fun showLong(text: CharSequence?) = ToastUtil.show(UtilsInit.getApp(), text?.toString(), Toast.LENGTH_LONG)
}
