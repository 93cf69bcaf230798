/*
 * Presenter for the personal page that relays requests to MyModel and pushes project counts to
 * MyView. Counts load only after start is called, and start fetches them only while the user is
 * logged in; the other methods pass straight through to the model.
 */
package com.quaralia.workarea.project.presenter

import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.workarea.project.impl.IMyModel
import com.google.gson.JsonObject

import unnamed.HostFragment
import androidx.annotation.Keep
import unnamed.MyModel
import unnamed.MyView
import unnamed.ServiceLocator

/**
 * 我的presenter
 *
 */
@Keep
class NQTMyPersenter(hostFragment: HostFragment?, myView: MyView?) : IMyModel.IPresenter {

    private val nqtCommonInfoProvider: ICommonInfoProvider =
        ServiceLocator.get(ICommonInfoProvider::class.java)

    var nqtMyModel: MyModel? = MyModel()
    var myView: MyView? = myView
    override fun start() {
        if (nqtCommonInfoProvider.isLogin()) {
            // An empty keyword requests the unfiltered count.
            getMyProjectNum("")
        }
    }

    override fun getMyProjectNum(keyword: String) {
        nqtMyModel?.requestMyProjectNum(keyword) { code, jsonObject ->
            if (code == 200) {
                // A missing field becomes an empty string; for example, a reply with only cgnum
                // shows sbnum and bjnum as blank. Codes other than 200 leave the view unchanged.
                val cgnum = if (jsonObject.has("cgnum")) {
                    jsonObject.get("cgnum").asString
                } else ""
                val sbnum = if (jsonObject.has("sbnum")) {
                    jsonObject.get("sbnum").asString
                } else ""

                val bjnum = if (jsonObject.has("bjnum")) {
                    jsonObject.get("bjnum").asString
                } else ""
                // The argument order differs from the read order: sbnum, then bjnum, then cgnum.
                myView?.showProjectNum(sbnum, bjnum, cgnum)
            }
        }
    }
    //埋点动作
    override fun insertVisitBehaviorLog(module: String) {

        nqtMyModel?.insertVisitBehaviorLog(module)
    }
    //是否为银行用户
    override  fun isBankUser(callback: (Int, JsonObject) -> Unit) {
        nqtMyModel?.isBankUser(callback)

    }


}
