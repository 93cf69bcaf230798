/*
 * Gates device APIs such as playback, location and recording for mini-program pages, using a
 * per-app stored answer or, failing that, a dialog asking the user. interceptCustomVisitTypeActive
 * reads the stored value in the fragment's lifecycle scope and calls the bean's granted or refused
 * callback. If no usable value is stored, or the read fails, it calls showVisitCheckDialog. That
 * dialog's buttons write "1" or "0" under the same key and then call back. provideCurrentVisitType
 * separately labels the host as "mp", "weex" or "h5".
 */
package com.quaralia.ec.serviceprovider.impl

import android.content.DialogInterface
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.quaralia.ec.R
import com.quaralia.ec.core.bridge.domain.ECVisitCheckActiveBean
import com.quaralia.ec.serviceprovider.IECVisitServiceProvider
import com.quaralia.ec.view.ECWebFragment
import com.quaralia.ec.weex.ECWeexCardView
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import unnamed.AppContextProvider
import unnamed.DbRepository
import unnamed.FeatureGate
import unnamed.CommonDialog as MPCommonDialog

open class ECDefaultVisitServiceImpl : IECVisitServiceProvider {

    /**
     * Returns true when it takes over the request, meaning a callback on activeBean will follow
     * asynchronously. Returns false when the caller should handle the API itself.
     */
    override fun interceptCustomVisitTypeActive(
        lifecycleOwner: LifecycleOwner,
        activeBean: ECVisitCheckActiveBean
    ): Boolean {

        // 这里把所有的可访问性API都弹框询问，不需要的可以自行更改

        if (lifecycleOwner is ECWebFragment && FeatureGate.isMiniProgram(lifecycleOwner)) {

            // 已保存的授权结果按应用和API方法区分
            val appId = lifecycleOwner.appId
            // The key combines API and method, and the store itself is opened per appId. For
            // example, apiName "media" with methodName "startRecord" gives
            // "ec_visit_media_startRecord".
            val dbAuthKey = "ec_visit_${activeBean.apiName}_${activeBean.methodName}"

            // A null or empty appId leaves no store to query, so the event is not consumed.
            // Otherwise true is returned at once, before the launched lookup has produced any
            // callback.
            return if (appId.isNullOrEmpty()) {
                false
            } else {
                // 首先判断是否需要弹框询问
                lifecycleOwner.lifecycleScope.launch {
                    flow {
                        emit(DbRepository.create(appId).query(dbAuthKey))
                    }.catch {
                        it.printStackTrace()
                        // A failed query is handled like an unanswered one, so the user is asked.
                        showVisitCheckDialog(lifecycleOwner, activeBean, dbAuthKey)
                    }.collect {
                        // Only the exact strings "1" and "0" count as remembered answers. Null or
                        // any other stored value shows the dialog.
                        when (it) {
                            "1" -> {
                                activeBean.onGrantedCallback()
                            }

                            "0" -> {
                                activeBean.onRefusedCallback(null)
                            }

                            else -> {
                                showVisitCheckDialog(lifecycleOwner, activeBean, dbAuthKey)
                            }
                        }
                    }
                }
                // 消费掉这个事件
                true
            }
        } else {
            return false
        }
    }

    /**
     * Only a web fragment that FeatureGate reports as a mini-program yields "mp". Plain web
     * fragments and any unknown host fall back to "h5".
     */
    override fun provideCurrentVisitType(lifecycleOwner: LifecycleOwner): String {
        return when (lifecycleOwner) {
            is ECWebFragment -> {
                if (FeatureGate.isMiniProgram(lifecycleOwner)) {
                    "mp"
                } else {
                    "h5"
                }
            }

            is ECWeexCardView -> {
                "weex"
            }

            else -> {
                "h5"
            }
        }
    }

    fun showVisitCheckDialog(
        fragment: ECWebFragment,
        activeBean: ECVisitCheckActiveBean,
        dbAuthKey: String
    ) {
        // 根据验证方法，设置标题文案和弹框文案
        val dialogTitle: String
        val dialogContent: String

        // The title is the action text plus the permission suffix. The content is prefix, action
        // and suffix. A method not listed leaves both empty, but the dialog is still shown.
        when (activeBean.methodName) {
            "startPlay" -> {
                dialogTitle =
                    AppContextProvider.getContext().getString(R.string.ec_play) + AppContextProvider.getContext()
                        .getString(R.string.ec_permission_suffix)
                dialogContent =
                    AppContextProvider.getContext().getString(R.string.ec_permission_request_content_prefix) + AppContextProvider.getContext()
                        .getString(R.string.ec_play) + AppContextProvider.getContext()
                        .getString(R.string.ec_permission_request_content_suffix)
            }

            "getGeolocation", "startLocationUpdate" -> {
                dialogTitle =
                    AppContextProvider.getContext().getString(R.string.ec_locate) + AppContextProvider.getContext()
                        .getString(R.string.ec_permission_suffix)
                dialogContent =
                    AppContextProvider.getContext().getString(R.string.ec_permission_request_content_prefix) + AppContextProvider.getContext()
                        .getString(R.string.ec_locate) + AppContextProvider.getContext()
                        .getString(R.string.ec_permission_request_content_suffix)
            }

            "startRecord" -> {
                dialogTitle =
                    AppContextProvider.getContext().getString(R.string.ec_record) + AppContextProvider.getContext()
                        .getString(R.string.ec_permission_suffix)
                dialogContent =
                    AppContextProvider.getContext().getString(R.string.ec_permission_request_content_prefix) + AppContextProvider.getContext()
                        .getString(R.string.ec_record) + AppContextProvider.getContext()
                        .getString(R.string.ec_permission_request_content_suffix)
            }

            else -> {
                dialogTitle = ""
                dialogContent = ""
            }
        }

        // 这里使用的是插件提供的MPCommonDialog，业务层可以自行更改
        val builder = MPCommonDialog.Builder(fragment.context)
        // 标题
        builder.setTitle(dialogTitle)
        // 内容
        builder.setContent(dialogContent)
        // Granting persists "1" before the callback, so later calls with this key skip the dialog.
        // The granted callback runs only if the insert completes; an insert error is printed and
        // the flow ends without emitting.
        builder.setPositiveListener(DialogInterface.OnClickListener { _, _ ->
            fragment.lifecycleScope.launch {
                flow {
                    DbRepository.create(fragment.appId!!).insert(dbAuthKey, "1")
                    // 返回成功
                    emit(Unit)
                }.catch {
                    it.printStackTrace()
                }.collect {
                    activeBean.onGrantedCallback()
                }
            }
        })
        // Same order as the positive button: "0" is persisted first, so later calls refuse
        // straight away, and the refused callback runs only after the insert completes.
        builder.setNegativeListener(DialogInterface.OnClickListener { _, _ ->
            fragment.lifecycleScope.launch {
                flow {
                    DbRepository.create(fragment.appId!!).insert(dbAuthKey, "0")
                    // 返回失败
                    emit(Unit)
                }.catch {
                    it.printStackTrace()
                }.collect {
                    activeBean.onRefusedCallback(null)
                }
            }
        })
        val dialog = builder.create()
        // Cancelling refuses without writing anything, so the next request with this key asks
        // again.
        dialog.setOnCancelListener {  // 取消
            activeBean.onRefusedCallback(null)
        }
        dialog.show()
    }
}
