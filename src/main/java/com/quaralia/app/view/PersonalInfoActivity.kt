/*
 * Shows the signed-in user's record as rows: name and unit are read-only, while mobile and email
 * can be edited. onCreate fills every row from the locally held user info and keeps the editable
 * rows' text views in values by key. onResume then asks the contact plugin for the detailed record
 * and overwrites those rows with the server's non-null values. Tapping an editable row opens the
 * edit page with that row's current text.
 */
package com.quaralia.app.view

import android.os.Bundle
import android.widget.TextView
import com.google.gson.JsonObject
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.ui.baseactivity.FrmBaseActivity
import unnamed.ResponseCallback
import unnamed.ServiceLocator
import unnamed.SettingRows

/**
 * The user's own record (contact plugin getPersonalDetailInfo): name and unit, and the fields the
 * user may edit (mobile, email), each opening PersonalInfoEditActivity.
 */
@Route(path = "/activity/personalinfo")
open class PersonalInfoActivity : FrmBaseActivity() {

    /**
     * The order of this linked map is the order of the editable rows; adding a key here adds a
     * row, an edit target and a refreshed field.
     */
    private val fields = linkedMapOf("mobile" to R.string.personal_info_mobile, "email" to R.string.personal_info_email)
    private val values = HashMap<String, TextView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageControl.setTitle(getString(R.string.personal_info_title))
        val user = ServiceLocator.get(ICommonInfoProvider::class.java).getUserInfo()
        val page = SettingRows.page(this) { setLayout(it) }
        SettingRows.row(page, getString(R.string.personal_info_name), user.optString("displayname"))
        SettingRows.row(page, getString(R.string.personal_info_ou), user.optString("ouname"))
        fields.forEach { (key, title) ->
            values[key] = SettingRows.row(page, getString(title), user.optString(key)) {
                PageRouter.getsInstance().build("/activity/personalinfoedit").withString("pageTitle", getString(title))
                    .withString("key", key).withString("text", values[key]?.text?.toString()).navigation(this, REQUEST_EDIT)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        PluginRouter.getInstance().invokeByPath(this, "contact.provider.serverOperation", hashMapOf("method" to "getPersonalDetailInfo"),
            object : ResponseCallback<JsonObject> {
                override fun onResponse(response: JsonObject?) {
                    // Only keys in fields are copied. A missing or JSON-null value leaves the
                    // row's text as it was, so a response with email set and mobile null updates
                    // only the email row.
                    fields.keys.forEach { key -> response?.get(key)?.takeIf { !it.isJsonNull }?.let { values[key]?.text = it.asString } }
                }

                // Failures are ignored, and the rows keep the locally held values.
                override fun onFailure(code: Int, message: String?, data: JsonObject?) {}
            })
    }

    companion object {
        private const val REQUEST_EDIT = 2
    }
}
