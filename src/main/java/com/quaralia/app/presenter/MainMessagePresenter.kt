/*
 * Presents the message center. updateTipMsg loads the latest message of each server type into the
 * notices tab, and updateIMMsg loads the recent IM conversations into the IM tab; both go through
 * a [MessageDataSource] and deliver on the main thread. Each load then rebuilds the pinned top
 * list from the data source's cached lists. The unread counts of the two loads are kept in imTips
 * and noticeTips and summed by getTips. Entry actions run through onClickMenu with the index of
 * the chosen dialog item, and each result updates the affected entry in the fragment.
 */
package com.quaralia.app.presenter

import android.content.Context
import android.util.Pair
import com.google.gson.JsonObject
import com.quaralia.app.R
import com.quaralia.app.impl.`IMainMessage$IPresenter`
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.plugin.router.PluginRouter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import unnamed.DialogUtil
import unnamed.EventMessage
import unnamed.HostFragment
import unnamed.MainMessageFragment
import unnamed.MessageDataRepository
import unnamed.MessageDataSource
import unnamed.NumberParser
import unnamed.ResponseCallback
import unnamed.UserSession

/**
 * Presenter of the message center ([MainMessageFragment]): the latest message of each server type
 * (notices tab) and the recent IM conversations (IM tab) from a [MessageDataSource], entries set on
 * top in the top bar, the unread counts, and the entry actions (menu actions 0 top, 1 delete,
 * 2 no disturb, 3 mark read).
 */
open class MainMessagePresenter(protected val control: HostFragment, protected val fragment: MainMessageFragment) :
    `IMainMessage$IPresenter` {
    protected val dataSource: MessageDataSource = MessageDataRepository()
    private val disposables = CompositeDisposable()
    var imTips = 0
        private set
    var noticeTips = 0
        private set

    override fun start() {
        updateTipMsg()
        updateIMMsg()
    }

    override fun getPCStatus() = dataSource.getPcLoginState(control.context, object : ResponseCallback<JsonObject> {
        override fun onResponse(response: JsonObject?) = fragment.updatePcStatus(response)
        override fun onFailure(code: Int, message: String?, data: JsonObject?) {}
    })

    override fun validateIm() {
        // Without IM authorisation nothing happens, not even the loading view.
        if (!UserSession.getInstance().isIMAuth) return
        fragment.showLoginLoading()
        loginIM()
    }

    override fun getMessageTypes(): List<Pair<Int, String>> = dataSource.getMessageTypes()

    override fun getTypePair(type: Int): Pair<Int, String> = dataSource.getTypePair(type)

    override fun onImAuthChange() = start()

    override fun dealReceivedMessage(eventMessage: EventMessage) {
        // Only event type 16640 reloads the notices; every other event is ignored.
        if (eventMessage.type == 16640) updateTipMsg()
    }

    override fun loginIM() = dataSource.login(control.context, object : ResponseCallback<JsonObject> {
        override fun onResponse(response: JsonObject?) {
            updateIMMsg()
            getPCStatus()
        }

        override fun onFailure(code: Int, message: String?, data: JsonObject?) = fragment.dispatchPause()
    })

    override fun updateIMMsg() {
        // Adds up the "tips" of every conversation, counting missing or unparsable values as 0, so
        // conversations with "2", "" and "5" give imTips 7. On error only the refresh is ended,
        // and imTips keeps its last value.
        disposables.add(dataSource.loadRecentMessages().observeOn(AndroidSchedulers.mainThread()).subscribe({ list ->
            imTips = list.sumOf { NumberParser.parseInt(it["tips"], 0) }
            fragment.setDatas(list, true)
            updateTopList()
        }, { fragment.refreshComplete() }))
    }

    override fun updateTipMsg() {
        // Types set to no disturb are left out of noticeTips: tips "3" on an enabled type and "5"
        // on a type with isenable 0 give 3. The refresh ends on both paths, and an error that
        // carries a message is also toasted.
        disposables.add(dataSource.loadLatestMessages().observeOn(AndroidSchedulers.mainThread()).subscribe({ list ->
            noticeTips = list.filter { !MessageDataUtil.isNoDisturb(it) }.sumOf { NumberParser.parseInt(it["tips"], 0) }
            fragment.setDatas(list, false)
            updateTopList()
            fragment.refreshComplete()
        }, { e ->
            fragment.refreshComplete()
            e.message?.let { control.toast(it) }
        }))
    }

    private fun updateTopList() {
        // Reads the data source's cached lists, notices first, so a top list built after either
        // load holds the pinned entries of both tabs.
        val all = dataSource.getLatestMessages().orEmpty() + dataSource.getRecentMessages().orEmpty()
        // Keeps the entries whose istop parses to 1, copied into a new list.
        fragment.setTopList(ArrayList<Map<String, Any?>>(all.filter { MessageDataUtil.isTop(it) }))
    }

    /**
     * [groupPosition] is the action index, which is also the item position in the long-press
     * dialog; any other value does nothing.
     */
    override fun onClickMenu(map: MutableMap<String, Any>, groupPosition: Int) {
        val im = MessageDataUtil.isIMMessage(map)
        val changed = object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                // A deleted entry is removed from the list and any other is redrawn; a top toggle
                // also passes the entry's istop as it reads after the response.
                if (groupPosition == 1) fragment.onItemRemoved(map) else fragment.onItemChanged(map)
                if (groupPosition == 0) fragment.updateItemData(map, MessageDataUtil.isTop(map))
                fragment.updateTopItem(map)
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                // A failure changes nothing in the list; only a non-null message is toasted.
                message?.let { control.toast(it) }
            }
        }
        when (groupPosition) {
            0 -> if (im) dataSource.toggleRecentMessageTop(map, changed) else dataSource.toggleMessageTop(map, changed)
            1 -> if (im) dataSource.deleteRecentMessage(map, changed) else dataSource.deleteMessageByType(map, changed)
            2 -> dataSource.toggleNoDisturb(map, changed)
            3 -> dataSource.ignoreMessage(map, changed)
        }
    }

    override fun onClickMessageItem(map: MutableMap<String, Any>) {
        val context: Context = control.context
        // IM conversations open the chat through the IM plugin, with the user type passed as a
        // string. Server types open the history page, with an empty typename when the entry has
        // none.
        if (MessageDataUtil.isIMMessage(map)) {
            val params = hashMapOf("method" to "goChatting", "sequenceid" to MessageDataUtil.getSequenceId(map),
                "usertype" to "${MessageDataUtil.getUserType(map)}")
            PluginRouter.getInstance().invokeWithMap(context, UserSession.getInstance().imPluginName, "provider", "openNewPage", params, null)
        } else {
            PageRouter.getsInstance().build("/activity/messagehistory").withString("typeid", MessageDataUtil.getTypeId(map))
                .withString("typename", "${map["typename"] ?: ""}").withInt("type", 0).navigation(context)
        }
    }

    override fun onLongClickMessageItem(map: MutableMap<String, Any>) {
        val context: Context = control.context
        val items = mutableListOf(context.getString(if (MessageDataUtil.isTop(map)) R.string.msg_set_untop else R.string.msg_set_top),
            context.getString(R.string.delete))
        // IM entries get no no-disturb item, so their dialog offers only indices 0 and 1. Server
        // types add index 2, labelled with the opposite of the current state.
        if (!MessageDataUtil.isIMMessage(map)) {
            items.add(context.getString(if (MessageDataUtil.isNoDisturb(map)) R.string.msg_set_disturb else R.string.msg_set_nodisturb))
        }
        DialogUtil.showItems(context, items.toTypedArray()) { _, which -> onClickMenu(map, which) }
    }

    override fun updateHeadPhoto(isIMConnected: Boolean) = dataSource.loadUserPhotos(isIMConnected, object : ResponseCallback<Any> {
        override fun onResponse(response: Any?) = fragment.refreshAll()
        override fun onFailure(code: Int, message: String?, data: JsonObject?) {}
    })

    override fun getTips(): Int = imTips + noticeTips

    /** The quick-start entries changed: the lists are read again. */
    override fun updateAppQuickStart() = start()

    override fun onDestroy() = disposables.clear()

    /** Fields of a message-center entry map (an IM conversation carries "sequenceid", a server type "typeid"). */
    object MessageDataUtil {
        // Decides by the presence of the key alone, so a "sequenceid" key with a null value still
        // counts as IM.
        @JvmStatic fun isIMMessage(map: Map<String, Any?>): Boolean = map.containsKey("sequenceid")

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> getField(map: Map<String, Any?>, key: String): T? = map[key] as? T

        @JvmStatic fun getTypeId(map: Map<String, Any?>): String = "${map["typeid"] ?: ""}"

        @JvmStatic fun getSequenceId(map: Map<String, Any?>): String = "${map["sequenceid"] ?: ""}"

        /** The IM user type (1 single chat, 2 group...), 0 when absent. */
        @JvmStatic fun getUserType(map: Map<String, Any?>): Int = NumberParser.parseInt(map["usertype"], 0)

        // Only an istop that parses to 1 counts as top; a missing or unparsable value counts as 0.
        @JvmStatic fun isTop(map: Map<String, Any?>): Boolean = NumberParser.parseInt(map["istop"], 0) == 1

        /** No disturb: the type's "isenable" is 0. */
        @JvmStatic fun isNoDisturb(map: Map<String, Any?>): Boolean = NumberParser.parseInt(map["isenable"], 1) == 0
    }
}
