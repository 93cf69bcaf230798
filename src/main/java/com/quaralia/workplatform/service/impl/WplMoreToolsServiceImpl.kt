/*
 * Adds work-platform items to the more-tools menu of mini-app pages and leaves H5 pages alone. The
 * host passes the menu list to onAppletItemEventCall, which edits it in place. Both item actions
 * capture the applet detail read at that moment. The shortcut action hands a broadcast
 * PendingIntent to AboutActionRegistry.pinShortcut.
 */
package com.quaralia.workplatform.service.impl

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import androidx.core.graphics.drawable.IconCompat
import androidx.annotation.Keep
import com.google.gson.Gson
import com.quaralia.app.R
import com.quaralia.ec.network.domain.ECAppletDetailEntity
import com.quaralia.ec.serviceprovider.IECMoreToolsServiceProvider
import com.quaralia.ec.view.ECWebActivity
import com.quaralia.ec.view.ECWebFragment
import com.quaralia.ec.view.shortcut.ECShortcutReceiver
import com.quaralia.ec.view.shortcut.ECShortcutTargetActivity
import unnamed.AboutActionRegistry
import unnamed.AboutAppletFragment
import unnamed.Callback0
import unnamed.ToolDialogBean

/**
 * The work platform's entries in the "more" menu of mini-app pages: the mini-app's introduction
 * comes first, adding it to the desktop last. H5 pages keep the container's menu.
 */
@Keep
open class WplMoreToolsServiceImpl : IECMoreToolsServiceProvider {

    /**
     * The H5 hooks are empty, so the H5 list passes through untouched.
     */
    override fun onH5InitMoreTools(webFragment: ECWebFragment) {}

    override fun onH5ItemEventCall(list: MutableList<ToolDialogBean>, webFragment: ECWebFragment) {}

    /**
     * Always returns false and never invokes the callback; interceptAppletShowMoreTools does the
     * same.
     */
    override fun interceptH5ShowMoreTools(webFragment: ECWebFragment, callback: Callback0<Unit>): Boolean = false

    override fun onAppletInitMoreTools(webFragment: ECWebFragment) {}

    /** Puts "introduction" first; it opens the mini-app's about page. "Add to desktop" pins its shortcut. */
    override fun onAppletItemEventCall(list: MutableList<ToolDialogBean>, webFragment: ECWebFragment) {
        // If no applet detail is loaded yet, neither item is added and the list stays as it was
        // given.
        val detail = webFragment.viewModel.appletDetailLiveData.value ?: return
        list.add(0, ToolDialogBean(webFragment.getString(R.string.wpl_applet_more_intro), 0) {
            (webFragment.activity as? ECWebActivity)?.pushFragment(toFragment = AboutAppletFragment.newInstance(Bundle().apply {
                // Gson serializes the detail at click time, from the object captured when the menu
                // was built.
                putString("detail", Gson().toJson(detail))
                putString("pageUrl", webFragment.getPageUrl())
            }))
        })
        // Appended after every existing entry, so it ends up last.
        list.add(ToolDialogBean(webFragment.getString(R.string.ejs_action_shortcut), 0) { addShortcut(webFragment, detail) })
    }

    /** Asks the launcher to pin a shortcut to ECShortcutTargetActivity for the mini-app; ECShortcutReceiver hears the result. */
    private fun addShortcut(webFragment: ECWebFragment, detail: ECAppletDetailEntity) {
        // A detached fragment or a detail without an appid stops here, and no shortcut request is
        // made.
        val context = webFragment.context ?: return
        val appId = detail.appid ?: return
        // For appid abc the shortcut id becomes ec_abc, and its label is the detail name, or abc
        // when the name is null.
        val intent = Intent(context, ECShortcutTargetActivity::class.java).setAction(Intent.ACTION_MAIN).putExtra("appId", appId)
        val added = PendingIntent.getBroadcast(context, 0, Intent(context, ECShortcutReceiver::class.java), PendingIntent.FLAG_IMMUTABLE)
        AboutActionRegistry.pinShortcut(context, "ec_$appId", detail.name ?: appId,
            IconCompat.createWithResource(context, R.drawable.ejs_action_icon), intent, added.intentSender)
    }

    override fun interceptAppletShowMoreTools(webFragment: ECWebFragment, callback: Callback0<Unit>): Boolean = false
}
