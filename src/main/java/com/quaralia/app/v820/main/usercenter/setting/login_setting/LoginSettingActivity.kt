/*
 * Lists the units a user can start a login in, and saves the user's choice; both go through the
 * contact plugin. `load` rebuilds the page from the server list and marks the default unit.
 * Tapping a unit sends it as the new default and then calls `load` again, so the mark always shows
 * what the server returned. `call` wraps every request with the loading indicator.
 */
package com.quaralia.app.v820.main.usercenter.setting.login_setting

import android.os.Bundle
import android.widget.LinearLayout
import com.google.gson.JsonObject
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.ui.baseactivity.FrmBaseActivity
import unnamed.ResponseCallback
import unnamed.SettingRows

/**
 * Login settings of a user with posts in several units: the unit the login starts in. The
 * contact plugin lists the units (getdefaultsecondoulist_v8: oulist of ouguid, ouname, isdefault)
 * and keeps the choice (updatedefaultsecondou_v8 with defaultouguid).
 */
@Route(path = "/activity/loginSettingActivity")
open class LoginSettingActivity : FrmBaseActivity() {

    /**
     * The container that rows are added to; created in onCreate before the first load.
     */
    private lateinit var page: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageControl.setTitle(getString(R.string.setting_login))
        page = SettingRows.page(this) { setLayout(it) }
        load()
    }

    private fun load(): Unit = call(hashMapOf("method" to "getdefaultsecondoulist_v8")) { data ->
        page.removeAllViews()
        // A header row comes first, then one row per unit.
        SettingRows.row(page, getString(R.string.setting_login_default_ou))
        data?.getAsJsonArray("oulist")?.forEach { e ->
            val ou = e.asJsonObject
            // Only an isdefault of exactly "1" gets the check mark.
            val mark = if (ou.get("isdefault")?.asString == "1") "✓" else ""
            SettingRows.row(page, ou.get("ouname")?.asString.orEmpty(), mark) {
                // Tapping any unit, including the current default, sends the update and reloads on
                // success.
                call(hashMapOf("method" to "updatedefaultsecondou_v8", "defaultouguid" to ou.get("ouguid")?.asString.orEmpty())) { load() }
            }
        }
    }

    private fun call(params: HashMap<String, String>, onDone: (JsonObject?) -> Unit) {
        showLoading()
        PluginRouter.getInstance().invokeByPath(this, "contact.provider.serverOperation", params, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                hideLoading()
                onDone(response)
            }

            // A failure only hides the indicator and shows a toast; onDone is not called.
            override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                hideLoading()
                toast(message)
            }
        })
    }
}
