/*
 * Home-module presenter: start registers three callbacks on an AreaListProvider model, one each
 * for the area list, the weather and the remind count. Each result goes either to the view or to
 * an error message on the host fragment. Weather depends on shared preference keys: a stored area
 * selects the normal path, and its absence falls back to a default area. onDestroy nulls control,
 * view and model, so callbacks that fire later reach only null-safe calls and show nothing.
 */
package com.quaralia.workarea.presenter

import com.quaralia.mobileframe.wssb.citypass.njnqt.R
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.workarea.impl.ICstHome
import unnamed.AreaCallbackRegistry
import unnamed.AreaList
import unnamed.AreaListProvider
import unnamed.HostFragment
import unnamed.MainModuleView
import unnamed.PrefsStore
import unnamed.ServiceLocator

open class CstMainModulePresenter(
    control: HostFragment?,
    view: MainModuleView?,
    tabGuid: String?
) :
    ICstHome.IPresenter {
    val mCommonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)
    var control: HostFragment? = control
    var view: MainModuleView? = view
    var model: AreaCallbackRegistry? = AreaListProvider()
    var tabGuid: String? = tabGuid

    override fun getAreaList(): AreaList? {
        return model?.getAreaList()
    }

    override fun checkRemindMessage() {
        // Logged-out users get a count of 0 at once; only logged-in users register the
        // setOnAreaChanged callback that forwards its value to the view.
        if (mCommonInfoProvider.isLogin()) {
            model?.setOnAreaChanged {
                view?.showRemindMessage(it)
            }
        } else {
            view?.showRemindMessage(0)
        }
    }

    override fun onDestroy() {
        if (control != null) {
            control = null
        }
        if (view != null) {
            view = null
        }
        if (model != null) {
            model = null
        }
    }

    override fun requestAreaList() {
        model?.setOnAreaSelected {
            when (it) {
                // Code 200 is silent; any other code shows the area-list error text from the
                // host's context.
                200 -> return@setOnAreaSelected
                else -> {
                    control?.showErrorMessage(control?.getContext()?.getString(R.string.cst_module_arealist_error))
                }
            }
        }
    }

    override fun requestWeather() {
        // An empty stored area selects the default-area callback; a stored one selects the weather
        // callback for that area.
        if (PrefsStore.getString("ejs_WSSB_Area").isEmpty()) {
            model?.addOnAreaExited { it, area ->
                when (it) {
                    200 -> {
                        // On 200 the default area's code and name are saved before its weather is
                        // shown; on failure both are blanked.
                        PrefsStore.putString("ejs_WSSB_default_Area", area?.areaCode)
                        PrefsStore.putString("ejs_WSSB_default_Area_Name", area?.areaName)
                        view?.showDefaultWeather(area!!)
                    }
                    else -> {
                        PrefsStore.putString("ejs_WSSB_default_Area", "")
                        PrefsStore.putString("ejs_WSSB_default_Area_Name", "")
                        control?.showErrorMessage(control?.getContext()?.getString(R.string.cst_module_default_weather_error))
                    }
                }
            }
        } else {
            model?.addOnAreaEntered { it, area ->
                when (it) {
                    200 -> {
                        view?.showWeather(area!!)
                    }
                    // Code 0 clears the stored area and name and calls requestWeather again, which
                    // then picks its branch from the cleared value.
                    0 -> {
                        PrefsStore.putString("ejs_WSSB_Area", "")
                        PrefsStore.putString("ejs_WSSB_Area_Name", "")
                        requestWeather()
                    }
                    else -> {
                        control?.showErrorMessage(control?.getContext()?.getString(R.string.cst_module_weather_error))
                    }
                }
            }
        }
    }

    override fun start() {
        requestAreaList()
        requestWeather()
        checkRemindMessage()


    }

}
