/*
 * Fetches one contact's details as a JsonObject through the plugin router, keeps it in detail and
 * asks the view to redraw. addUserInfo and addShortcutMenu then build rows and buttons from that
 * object. Every read goes through s, so missing fields show as empty. onDestroy nulls control and
 * view, and each callback reads them again, so answers arriving after that have no visible effect.
 */
package com.quaralia.app.presenter

import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.JsonObject
import com.quaralia.app.R
import com.quaralia.app.impl.IContactDetail
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import org.greenrobot.eventbus.EventBus
import unnamed.AvatarLoader
import unnamed.ContactDetailView
import unnamed.DensityUtil
import unnamed.EventMessage
import unnamed.HostFragment
import unnamed.JsonBoolUtil
import unnamed.PhoneLauncher
import unnamed.ResponseCallback
import unnamed.ServiceLocator
import unnamed.UserSession

/**
 * Contact detail page: loads the user of the page's "userguid" / "sequenceid" extras from the
 * contact server (or from the offline address book when "isOffline" is 1) and fills the page.
 * Starring a user posts event 24577 so the page redraws its shortcut menu.
 */
class ContactDetailPresenter(private var control: HostFragment?, private var view: ContactDetailView?) : IContactDetail.IPresenter {

    /**
     * The last contact answer: null until start gets a response, and changed in place when
     * starring succeeds.
     */
    private var detail: JsonObject? = null

    override fun start() {
        val c = control ?: return
        val intent = c.getActivity().intent
        // userguid is always sent, as an empty string when the extra is missing.
        val params = hashMapOf("method" to "getContactDetailInfo", "userguid" to intent.getStringExtra("userguid").orEmpty())
        // Without a sequence id the user is looked up by guid.
        intent.getStringExtra("sequenceid")?.takeIf { it.isNotEmpty() }?.let { params["sequenceid"] = it }
        // Only an isOffline extra of exactly 1 selects the local address book; a missing extra
        // counts as 0.
        val path = if (intent.getIntExtra("isOffline", 0) == 1) "contact.provider.localOperation" else "contact.provider.serverOperation"
        c.showLoading()
        PluginRouter.getInstance().invokeByPath(c.getContext(), path, params, object : ResponseCallback<JsonObject> {
            // A null response still replaces detail, so the page redraws with every field empty.
            override fun onResponse(response: JsonObject?) {
                control?.hideLoading()
                detail = response
                view?.refreshUserInfo()
                view?.refreshShortcutMenu()
            }

            // The loading indicator is hidden on failure too, and detail keeps its previous value.
            override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                control?.hideLoading()
                control?.toast(message)
            }
        })
    }

    /**
     * Returns the field's string form when it is a JSON primitive, so numbers and booleans come
     * back as text (1 gives "1"). An absent field, JsonNull, an array or an object gives an empty
     * string.
     */
    private fun s(key: String): String = detail?.get(key)?.takeIf { !it.isJsonNull && it.isJsonPrimitive }?.asString.orEmpty()

    /**
     * The provider turns photourl into a full address. The result is null when there is no such
     * provider or photourl is empty.
     */
    override fun getHeadUrl(): String? =
        ServiceLocator.getOrNull(ICommonInfoProvider::class.java)?.convertHeadUrl(s("photourl"))?.takeIf { s("photourl").isNotEmpty() }

    override fun addUserInfo(nameView: TextView, subtitleView: TextView, headView: ImageView, infoLayout: LinearLayout, detailLayout: LinearLayout) {
        val c = control ?: return
        nameView.text = s("displayname")
        // Joins department and title with one space and leaves out empty parts: ouname "Sales"
        // with an empty title gives just "Sales".
        subtitleView.text = listOf(s("ouname"), s("title")).filter { it.isNotEmpty() }.joinToString(" ")
        AvatarLoader.load(headView, null, s("displayname"), getHeadUrl(), JsonBoolUtil.toBoolean(s("photoexist")))
        // Both layouts are cleared first, so running this again after a refresh does not duplicate
        // rows.
        infoLayout.removeAllViews()
        detailLayout.removeAllViews()
        val ctx = c.getContext()
        // Phone rows go to infoLayout and the email row to detailLayout, each only when its value
        // is non-empty.
        listOf(R.string.contact_mobile to "mobile", R.string.contact_telephone_office to "telephoneoffice",
            R.string.contact_telephone_home to "telephonehome", R.string.contact_email to "email").forEach { (label, key) ->
            val value = s(key)
            if (value.isEmpty()) return@forEach
            val row = TextView(ctx).apply {
                text = ctx.getString(label) + "  " + value
                textSize = 15f
                val pad = DensityUtil.dp2px(ctx, 14)
                setPadding(pad, pad, pad, pad)
                // Only numbers without an asterisk get a tap-to-dial listener, so a masked value
                // such as "12****34" is shown but cannot be dialled.
                if (key != "email" && !value.contains("*")) setOnClickListener { PhoneLauncher().dialNumber(ctx, value) }
            }
            (if (key == "email") detailLayout else infoLayout).addView(row)
        }
        // Department and title rows come after the email row in detailLayout and use the default
        // text size.
        listOf(R.string.contact_dept to "ouname", R.string.contact_title to "title").forEach { (label, key) ->
            if (s(key).isNotEmpty()) detailLayout.addView(TextView(ctx).apply {
                text = ctx.getString(label) + "  " + s(key)
                val pad = DensityUtil.dp2px(ctx, 14)
                setPadding(pad, pad, pad, pad)
            })
        }
    }

    override fun addShortcutMenu(menuLayout: LinearLayout) {
        val c = control ?: return
        val ctx = c.getContext()
        // Cleared first, so each redraw builds the buttons from scratch.
        menuLayout.removeAllViews()
        val mobile = s("mobile")
        // Width 0 with weight 1 makes every button take an equal share of the row.
        fun button(text: Int, onClick: () -> Unit) = menuLayout.addView(TextView(ctx).apply {
            setText(text)
            gravity = Gravity.CENTER
            val pad = DensityUtil.dp2px(ctx, 12)
            setPadding(pad, pad, pad, pad)
            setOnClickListener { onClick() }
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        // Call and SMS buttons appear only for a non-empty, unmasked mobile number.
        if (mobile.isNotEmpty() && !mobile.contains("*")) {
            button(R.string.contact_call) { PhoneLauncher().dialNumber(ctx, mobile) }
            button(R.string.contact_sms) { ctx.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$mobile"))) }
        }
        // The chat button needs chat switched on for the session and a sequenceid in the detail.
        // It opens the chat through the session's plugin with usertype 1.
        if (UserSession.getInstance().isChatEnabled() && s("sequenceid").isNotEmpty()) {
            button(R.string.contact_send_message) {
                PluginRouter.getInstance().invokeWithMap(ctx, UserSession.getInstance().getPluginName(), "provider", "openNewPage",
                    hashMapOf("method" to "goChatting", "sequenceid" to s("sequenceid"), "name" to s("displayname"), "usertype" to "1"), null)
            }
        }
        // The star button is always added; its label and action come from isstaruser, where only
        // "1" counts as starred.
        val starred = s("isstaruser") == "1"
        button(if (starred) R.string.contact_star_cancel else R.string.contact_star) { toggleStar(!starred) }
        menuLayout.visibility = if (menuLayout.childCount > 0) View.VISIBLE else View.GONE
    }

    /**
     * Always calls the contact server, even when the page read the contact from the offline book.
     */
    private fun toggleStar(add: Boolean) {
        val c = control ?: return
        val params = hashMapOf("method" to if (add) "starUserAdd" else "starUserDelete", "objectguid" to s("userguid"))
        PluginRouter.getInstance().invokeByPath(c.getContext(), "contact.provider.serverOperation", params, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                // Updates the cached flag instead of reloading, so the next menu build shows the
                // opposite label; with no detail loaded, nothing changes.
                detail?.addProperty("isstaruser", if (add) "1" else "0")
                control?.toast(control?.getContext()?.getString(if (add) R.string.contact_add_star_user_success else R.string.contact_del_star_user_success))
                // Posted after the flag changed, so a menu redraw triggered by this event already
                // sees the new state.
                EventBus.getDefault().post(EventMessage(24577))
                EventBus.getDefault().post(EventMessage(RecentUpdate))
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                // A failed call leaves isstaruser as it was, so the button keeps its label.
                control?.toast(message)
            }
        })
    }

    override fun finishPage() {
        control?.getActivity()?.finish()
    }

    override fun onDestroy() {
        // After this, start, addUserInfo, addShortcutMenu and toggleStar return at once.
        control = null
        view = null
    }

    companion object {
        /** Event type posted when the recent or starred contacts change. */
        const val RecentUpdate = 3131
    }
}
