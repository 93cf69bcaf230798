/*
 * Keeps one optional provider, one filter and one click handler in process-wide fields, set
 * through the static setters. actions builds the built-in list, appends the provider's items and
 * runs each item through the filter. click forwards to the handler. The share, addShortcut and
 * pinShortcut helpers work on their own, and pinShortcut is also called by
 * WplMoreToolsServiceImpl.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.google.gson.JsonObject
import com.quaralia.ejs.R
import com.quaralia.ejs.epth5.bean.Epth5Bean
import com.quaralia.ejs.epth5.bean.Epth5DetailBean
import com.quaralia.ejs.h5applets.bean.AboutActionBean
import com.quaralia.ejs.h5applets.view.ShortcutTargetActivity

/**
 * The actions of an applet's about dialog: the built-in ones (share, add to usual, introduction,
 * open in workbench, desktop shortcut, floating window, settings, problem report, feedback,
 * re-enter, check for update) plus those a provider adds; a filter decides which show (and may
 * change them, given the about data); a click handler runs them.
 */
object AboutActionRegistry {
    /**
     * Supplies the extra actions that are appended after the built-in ones.
     */
    interface ActionListProvider {
        fun getActions(epth5Bean: Epth5Bean?): List<AboutActionBean>
    }

    interface ActionFilter {
        /** False hides the action. */
        fun filter(epth5Bean: Epth5Bean?, actionBean: AboutActionBean, rawlistitem: JsonObject): Boolean
    }

    interface ActionClickHandler {
        fun onClick(epth5Fragment: Epth5Fragment?, epth5Bean: Epth5Bean?, actionBean: AboutActionBean)
    }

    /**
     * Each slot holds one object; a later setter call replaces it, and null clears it.
     */
    private var listProvider: ActionListProvider? = null
    private var filter: ActionFilter? = null
    private var clickHandler: ActionClickHandler? = null

    @JvmStatic fun setActionListProvider(provider: ActionListProvider?) { listProvider = provider }
    @JvmStatic fun setActionFilter(filter: ActionFilter?) { this.filter = filter }
    @JvmStatic fun setActionClickHandler(handler: ActionClickHandler?) { clickHandler = handler }

    /** The actions to show for the applet, given the about data [raw]; may block (run it off the main thread). */
    @JvmStatic
    fun actions(context: Context, epth5Bean: Epth5Bean?, raw: JsonObject?): List<AboutActionBean> {
        // Resolves the title string at build time, so each bean holds text from the given
        // context's resources.
        fun action(id: Int, title: Int, icon: Int) = AboutActionBean(id, context.getString(title), icon)
        // Built-in actions come first in a fixed order, then the provider's actions. Check-update
        // is marked selected only when the bean carries an epth5UriBean, so a null epth5Bean
        // leaves it unselected.
        val all = listOf(
            action(R.id.epth5_user_action_share, R.string.ejs_action_share, R.drawable.ejs_action_icon),
            action(R.id.epth5_user_action_addusual, R.string.epth5_add_uasual, R.mipmap.all_btn_addcommon),
            action(R.id.epth5_user_action_intro, R.string.ejs_action_intro, R.drawable.ejs_action_icon),
            action(R.id.epth5_user_action_addwork, R.string.ejs_action_addwork, R.drawable.ejs_action_icon),
            action(R.id.epth5_user_action_addshortcut, R.string.ejs_action_shortcut, R.drawable.ejs_action_icon),
            action(R.id.epth5_setting_action_float, R.string.ejs_action_float, R.drawable.ejs_action_icon),
            action(R.id.epth5_setting_action_setting, R.string.ejs_action_setting, R.drawable.ejs_action_icon),
            action(R.id.epth5_setting_action_problem, R.string.ejs_action_problem, R.drawable.ejs_action_icon),
            action(R.id.epth5_setting_action_opinion, R.string.ejs_action_opinion, R.drawable.ejs_action_icon),
            action(R.id.epth5_setting_action_reenter, R.string.ejs_action_reenter, R.drawable.ejs_action_icon),
            action(R.id.epth5_setting_action_check_update, R.string.ejs_action_check_update, R.drawable.ejs_action_icon)
                .apply { isSelected = epth5Bean?.epth5UriBean != null }
        ) + listProvider?.getActions(epth5Bean).orEmpty()
        // A null raw becomes an empty JsonObject, so the filter never receives null.
        val data = raw ?: JsonObject()
        // Without a filter every action is kept, and the result keeps the order built above.
        return all.filter { filter?.filter(epth5Bean, it, data) ?: true }
    }

    @JvmStatic
    fun click(fragment: Epth5Fragment?, epth5Bean: Epth5Bean?, action: AboutActionBean) {
        // With no handler set, the click is dropped silently.
        clickHandler?.onClick(fragment, epth5Bean, action)
    }

    /** Shares the applet's name and address with another app. */
    @JvmStatic
    fun share(fragment: Epth5Fragment?, epth5Bean: Epth5Bean?) {
        // Nothing is shared when the fragment is null or detached.
        val context = fragment?.context ?: return
        // Empty names and a missing uri bean are skipped. A name Foo plus a uri gives Foo, a
        // newline, then the uri's toString. If both are missing, the text is empty.
        val text = listOfNotNull(epth5Bean?.getName()?.takeIf { it.isNotEmpty() }, epth5Bean?.epth5UriBean?.toString()).joinToString("\n")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(send, context.getString(R.string.ejs_action_share)))
    }

    /** Asks the launcher to pin a shortcut that opens the applet. */
    @JvmStatic
    fun addShortcut(fragment: Epth5Fragment?, detail: Epth5DetailBean) {
        val context = fragment?.context ?: return
        // The target activity receives the appid under the extra key appid.
        val intent = Intent(context, ShortcutTargetActivity::class.java).setAction(Intent.ACTION_VIEW).putExtra("appid", detail.getAppid())
        // A recycled task icon is treated like a missing one, so the bundled resource icon is used
        // instead.
        val bitmap = fragment.taskIcon?.takeUnless { it.isRecycled }
        // The shortcut id is epth5_ followed by the appid; an empty name is replaced by the appid.
        pinShortcut(context, "epth5_" + detail.getAppid(), detail.getName().ifEmpty { detail.getAppid() },
            bitmap?.let { IconCompat.createWithBitmap(it) } ?: IconCompat.createWithResource(context, R.drawable.ejs_action_icon), intent)
    }

    /** Asks the launcher to pin [intent] as the shortcut [id]; [added] hears that it was pinned. */
    @JvmStatic
    fun pinShortcut(context: Context, id: String, label: String, icon: IconCompat, intent: Intent, added: IntentSender? = null) {
        // On launchers without pin support a toast is shown and added is never triggered.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            ToastUtil.show(context.getString(R.string.ejs_shortcut_unsupported))
            return
        }
        // Only a short label is set; no long label is given.
        val info = ShortcutInfoCompat.Builder(context, id).setShortLabel(label).setIcon(icon).setIntent(intent).build()
        ShortcutManagerCompat.requestPinShortcut(context, info, added)
    }
}
