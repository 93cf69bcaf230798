/*
 * Lets the user change one field of their record and saves it through the contact plugin. onCreate
 * builds a plain layout with an input prefilled from the text extra and a save button. save
 * rejects an empty value, shows a loading state and sends the key and value. On success it stores
 * a changed mobile locally, sets RESULT_OK and finishes; on failure the page stays open and shows
 * the error.
 */
package com.quaralia.app.view

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.google.gson.JsonObject
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.FrmBaseActivity
import unnamed.PrefsStore
import unnamed.ResponseCallback
import unnamed.ServiceLocator

/**
 * Edits one field of the user's record (extras pageTitle, key, text) through the contact plugin's
 * editPersonalInfo; a saved mobile is also kept as "<loginid>_mobile". Answers RESULT_OK when saved.
 */
@Route(path = "/activity/personalinfoedit")
open class PersonalInfoEditActivity : FrmBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageControl.setTitle(intent.getStringExtra("pageTitle"))
        // A missing key extra becomes an empty string and is still sent as the key.
        val key = intent.getStringExtra("key").orEmpty()
        val input = EditText(this).apply { setText(intent.getStringExtra("text")) }
        setLayout(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Padding is given in raw pixels, not dp.
            setPadding(48, 48, 48, 48)
            addView(input)
            addView(Button(context).apply {
                setText(R.string.save)
                setOnClickListener { save(key, input.text.toString().trim()) }
            })
        })
    }

    private fun save(key: String, value: String) {
        // The caller has already trimmed the input, so input made only of whitespace counts as
        // empty and never reaches the server.
        if (value.isEmpty()) return toast(getString(R.string.personal_info_edit_empty))
        showLoading()
        val params = hashMapOf("method" to "editPersonalInfo", "key" to key, "value" to value)
        PluginRouter.getInstance().invokeByPath(this, "contact.provider.serverOperation", params, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                hideLoading()
                if (key == "mobile") {
                    val loginId = ServiceLocator.get(ICommonInfoProvider::class.java).getUserInfo().optString("loginid")
                    // The prefs key is the login id followed by "_mobile", so login id "u1" stores
                    // the number under "u1_mobile".
                    PrefsStore.putString(loginId + "_mobile", value)
                }
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                hideLoading()
                // Shows the server message when there is one, or else a generic failure text; the
                // page stays open so the user can try again.
                toast(message.orEmpty().ifEmpty { getString(R.string.user_change_fail) })
            }
        })
    }
}
