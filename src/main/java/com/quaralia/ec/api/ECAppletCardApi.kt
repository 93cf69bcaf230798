/*
 * Declares the card-level applet calls as open methods with empty bodies. The class itself does
 * nothing with the data and never invokes the callback, so any behaviour has to come from a
 * subclass overriding these methods.
 */
package com.quaralia.ec.api

import com.google.gson.JsonObject
import unnamed.ApiAccess as AppletApi

open class ECAppletCardApi : AppletApi {

    open fun addActionBtns(data: JsonObject?, callback: ((JsonObject) -> Unit)?) {

    }

    open fun hide(data: JsonObject?, callback: ((JsonObject) -> Unit)?) {

    }

    open fun hideActionBar(data: JsonObject?, callback: ((JsonObject) -> Unit)?) {

    }

    open fun hideTip(data: JsonObject?, callback: ((JsonObject) -> Unit)?) {

    }

    open fun hideTitleBar(data: JsonObject?, callback: ((JsonObject) -> Unit)?) {

    }

    open fun setContentHeight(data: JsonObject?, callback: ((JsonObject) -> Unit)?) {

    }

    open fun setTitle(data: JsonObject?, callback: ((JsonObject) -> Unit)?) {

    }

    open fun setTitleBtn(data: JsonObject?, callback: ((JsonObject) -> Unit)?) {

    }

    open fun showTip(data: JsonObject?, callback: ((JsonObject) -> Unit)?) {

    }
}
