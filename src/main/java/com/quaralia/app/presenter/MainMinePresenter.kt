/*
 * Shows the logged-in user in the user centre and lists the organisations the user can switch to.
 * start reads the user from the stored user info and, when logged in, loads the units through the
 * contact plugin. changeOU asks OuManager to switch; on success it repeats both steps, so the
 * current-unit mark follows the new unit. The view is nullable and dropped by onDestroy, so
 * callbacks after that do nothing.
 */
package com.quaralia.app.presenter

import com.google.gson.JsonObject
import com.quaralia.app.impl.IMainMine
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import org.greenrobot.eventbus.EventBus
import unnamed.AppContext
import unnamed.EventMessage
import unnamed.IMainMineView
import unnamed.OuManager
import unnamed.ResponseCallback
import unnamed.ServiceLocator

/**
 * Presenter of the user centre: shows the logged-in user from the stored user info, loads the
 * organisations the user holds posts in (contact plugin "getsecondoulist") and switches between
 * them. [host] is the page control of the view (not used beyond construction).
 */
open class MainMinePresenter(host: Any?, private var view: IMainMineView?) : IMainMine.IPresenter {

    private val info: ICommonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)

    override fun start() {
        showUser()
        loadOus()
    }

    private fun showUser() {
        val user = info.userInfo
        view?.onDataChanged(user.optString("displayname"), user.optString("ouname"), info.myHeadUrl, user.optString("title"))
    }

    private fun loadOus() {
        // When logged out, no list is requested and the view receives no rows call.
        if (!info.isLogin()) return
        val params = hashMapOf("method" to "getsecondoulist")
        PluginRouter.getInstance().invokeByPath(AppContext.get(), "contact.provider.serverOperation", params,
            object : ResponseCallback<JsonObject?> {
                override fun onResponse(data: JsonObject?) {
                    val current = info.userInfo.optString("ouguid")
                    val rows = ArrayList<Map<String, String>>()
                    data?.getAsJsonArray("oulist")?.forEach { e ->
                        val o = e.asJsonObject
                        // Missing or JSON-null fields read as empty strings.
                        fun s(k: String) = o.get(k)?.takeUnless { it.isJsonNull }?.asString ?: ""
                        // The full unit name falls back to the short one when it is empty. isLogin
                        // is "1" only on the row whose ouguid equals the user's current one.
                        rows.add(mapOf("ouguid" to s("ouguid"), "fullouname" to s("fullouname").ifEmpty { s("ouname") },
                            "title" to s("title"), "isLogin" to if (s("ouguid") == current) "1" else "0"))
                    }
                    view?.onRowsLoaded(rows)
                }

                override fun onFailure(errorCode: Int, errorMsg: String?, data: JsonObject?) {
                    // Failure passes null, unlike a missing "oulist", which gives an empty list.
                    view?.onRowsLoaded(null)
                }
            })
    }

    override fun changeOU(ouguid: String?) {
        // A switch to the unit that is already current is skipped, and a failed switch is silent.
        if (ouguid.isNullOrEmpty() || ouguid == info.userInfo.optString("ouguid")) return
        OuManager.changeSecondOu(ouguid, object : ResponseCallback<JsonObject> {
            override fun onResponse(data: JsonObject?) = ouChangedSuccess()
            override fun onFailure(code: Int, msg: String?, data: JsonObject?) {}
        })
    }

    override fun ouChangedSuccess() {
        showUser()
        loadOus()
        EventBus.getDefault().post(EventMessage(4113))
    }

    override fun onDestroy() {
        view = null
    }
}
