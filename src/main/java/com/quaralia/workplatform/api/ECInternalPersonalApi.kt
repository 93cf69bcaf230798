/*
 * Serves personal-centre requests from H5, currently switching the secondary organisation unit
 * through OuManager. A loading dialog is shown before the request and hidden in both callback
 * branches. The dialog is held in one field shared by showLoading and hideLoading.
 */
package com.quaralia.workplatform.api

import android.text.TextUtils
import com.google.gson.JsonObject
import unnamed.ActivityResolver
import androidx.annotation.Keep
import unnamed.ApiAccess as JsApi
import androidx.lifecycle.LifecycleOwner as LifecycleHost
import unnamed.LoadingTipDialog
import unnamed.OuManager
import unnamed.ResponseCallback
import unnamed.ToastUtil
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString

/**
 * 用于个人中心界面数据获取与操作
 */
@Keep
class ECInternalPersonalApi : JsApi {

    /**
     * Created lazily by showLoading and cleared by hideLoading only after a visible dialog is
     * dismissed.
     */
    var qmuiTipDialog: LoadingTipDialog? = null

    /**
     * 功能: 切换兼职单位接口
     */
    fun changeOu(lifecycleOwner: LifecycleHost, message: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // A missing "ouGuid" becomes an empty string, which is still sent.
        val ouGuid: String = message?.get("ouGuid")?.asString.orEmpty()
        // true lets an outside touch cancel the dialog during the switch.
        showLoading(lifecycleOwner, true)
        OuManager.changeSecondOu(ouGuid, object : ResponseCallback<JsonObject> {
            override fun onResponse(result: JsonObject?) {
                hideLoading()
                // The raw result object is passed straight back to H5.
                callback?.invokeWithJsonElement(result)
            }

            override fun onFailure(code: Int, message: String?, result: JsonObject?) {
                // An empty or null message skips the toast but is still returned to H5.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showToast(message)
                }
                hideLoading()
                callback?.invokeWithJsonString(message)
            }
        })
    }

    /**
     * 功能 : 隐藏加载
     */
    fun hideLoading() {
        // A dialog that is not showing is left in place for reuse.
        qmuiTipDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                qmuiTipDialog = null
            }
        }
    }

    /**
     * 功能 : 显示加载
     */
    fun showLoading(lifecycleOwner: LifecycleHost, isTouch: Boolean) {
        // Built once; a null build result leaves nothing to show.
        if (qmuiTipDialog == null) {
            qmuiTipDialog = LoadingTipDialog.Builder(ActivityResolver.resolveContext(lifecycleOwner))
                .apply {
                    setLoadingType(1)
                    setTipText("")
                }
                .build()
                ?.apply { setCanceledOnTouchOutside(isTouch) }
        }
        // Avoids calling show() on a dialog that is already visible.
        if (qmuiTipDialog?.isShowing != true) {
            qmuiTipDialog?.show()
        }
    }
}
