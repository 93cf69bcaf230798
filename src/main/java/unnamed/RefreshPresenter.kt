/*
 * Connects a message page to RecentMessageManager. start subscribes to this type's message stream
 * and then either logs in to IM (type 1) or loads once. Every later refresh adds another
 * subscription to the same CompositeDisposable, which onDestroy clears. Every list reaches the
 * page through deliver, which filters and orders the entries and calls onPageReady only the first
 * time. The secondary constructor lets a BaseMessagePage act as the MessagePage by forwarding four
 * callbacks.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonObject
import com.quaralia.app.R
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.plugin.router.PluginRouter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/** The pull-to-refresh layout in the page's view, if it has one. */
val BaseMessagePage.refreshView: View? get() = view?.let { findRefreshLayout(it) }

/**
 * A depth-first search that returns the first RefreshLayout found, starting with the view itself
 * and then its children in index order; null means there is none anywhere below.
 */
private fun findRefreshLayout(view: View): View? = when (view) {
    is RefreshLayout -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findRefreshLayout(view.getChildAt(it)) }
    else -> null
}

/**
 * Loads the list of a message page through a [RecentMessageManager]: [type] 0 is the latest
 * message of each server message type, 1 the IM conversations (after the IM login), below 0 no
 * list (a page of tabs). Stored entries show first, then the fresh ones; [refreshView], a
 * pull-to-refresh layout, is told when a reload ends. Entries open and their long-press actions
 * (top, no disturb, delete) run here too.
 */
class RefreshPresenter(private val type: Int, private val refreshView: View?, private val page: MessagePage) {

    /**
     * onConnectStatus is not forwarded, so login's status calls run MessagePage's default body
     * instead of reaching the BaseMessagePage.
     */
    constructor(type: Int, refreshView: View?, page: BaseMessagePage) : this(type, refreshView, object : MessagePage {
        override fun onBaseMessages(basemsgList: ArrayList<BaseMessageBean>?) = page.onBaseMessages(basemsgList)
        override fun onStateChanged(state: String, device: String, mutmobilenoti: String) = page.onStateChanged(state, device, mutmobilenoti)
        override fun onError(requestCode: Int, msg: String) = page.onError(requestCode, msg)
        override fun onPageReady() = page.onPageReady()
    })

    private val manager = RecentMessageManager()
    private val disposables = CompositeDisposable()
    /**
     * Makes onPageReady fire once per presenter, on the first list delivered.
     */
    private var ready = false

    fun start() {
        // A negative type is a tab page without a list, so start and refresh do nothing.
        if (type < 0) return
        // This is the ongoing stream for the type. Its errors are ignored, so a failed stream
        // simply stops updating.
        disposables.add(manager.observeMessagesByType(type).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ deliver(it) }, { }))
        // The IM page loads only after login succeeds, because login's success handler calls
        // refresh.
        if (type == 1) login(false) else refresh()
    }

    fun refresh() {
        if (type < 0) return
        // IM pages reload from local storage and server pages from the latest message of each
        // type; every call adds one more subscription to disposables.
        val source = if (type == 1) manager.observeLocalMessages() else manager.observeLastMessages()
        disposables.add(source.observeOn(AndroidSchedulers.mainThread()).subscribe({
            // finishRefresh acts only when the view passed in is a RefreshLayout; any other view
            // is ignored.
            deliver(it)
            (refreshView as? RefreshLayout)?.finishRefresh(true)
        }, { e ->
            (refreshView as? RefreshLayout)?.finishRefresh(false)
            // The page gets -1 as the code and a text derived from the exception message.
            page.onError(-1, Constants.getErrorMessage(e.message))
        }))
        // Only the IM page asks for the computer login state, and failures are ignored.
        if (type == 1) manager.checkPcLoginState(object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                // Missing or JSON-null fields become "", so {"state":"1"} gives state "1" and
                // empty devicestring and mutmobilenoti.
                fun field(k: String) = response?.get(k)?.takeIf { !it.isJsonNull }?.asString.orEmpty()
                if (response != null) page.onStateChanged(field("state"), field("devicestring"), field("mutmobilenoti"))
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) {}
        })
    }

    /** Logs in to IM again, whatever is stored. */
    fun relogin() = login(true)

    private fun login(force: Boolean) {
        // Reports status 0 before the request, 1 on success and 2 with the error text on failure.
        page.onConnectStatus(0, "")
        manager.loginToIm(force, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                page.onConnectStatus(1, "")
                refresh()
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) = page.onConnectStatus(2, message.orEmpty())
        })
    }

    /** 16640 messages changed, 3002 an IM message and 4099 a push message arrived reload the list; 3001 is the computer login state. */
    fun onMessageEvent(event: EventMessage) {
        when (event.type) {
            16640, 3002, 4099 -> refresh()
            // Only the IM page reacts to 3001, and only when the event carries data; missing keys
            // become "" and other values their toString text.
            3001 -> event.data?.takeIf { type == 1 }?.let { d ->
                page.onStateChanged("${d["state"] ?: ""}", "${d["devicestring"] ?: ""}", "${d["mutmobilenoti"] ?: ""}")
            }
        }
    }

    fun onResume() = refresh()

    fun onDestroy() = disposables.clear()

    private fun deliver(list: List<BaseMessageBean>?) {
        // Keeps the entries whose emsgType matches this page's type and puts top entries first.
        // The sort is stable, so order inside each group is kept: [A, B(top), C] becomes [B, A,
        // C]. A null list is delivered as an empty one and still counts for onPageReady.
        val mine = list.orEmpty().filter { it.emsgType == type }.sortedByDescending { it.isTop }
        page.onBaseMessages(ArrayList(mine))
        if (!ready) {
            ready = true
            page.onPageReady()
        }
    }

    /** Opens [bean]: a server type's message list, or the IM conversation. */
    fun open(context: Context, bean: BaseMessageBean) {
        // emsgType 0 opens the type's history page by typeid and typename; any other value opens
        // the conversation through the IM plugin named in UserSession.
        if (bean.emsgType == 0) {
            PageRouter.getsInstance().build("/activity/messagehistory").withString("typeid", bean.typeId)
                .withString("typename", bean.typeName).withInt("type", 0).navigation(context)
        } else {
            val params = hashMapOf("method" to "goChatting", "sequenceid" to bean.msgId, "usertype" to bean.msgType)
            PluginRouter.getInstance().invokeWithMap(context, UserSession.getInstance().imPluginName, "provider", "openNewPage", params, null)
        }
    }

    /** The long-press actions of [bean]: top / untop, no disturb (server types), delete. */
    fun showMenu(context: Context, bean: BaseMessageBean) {
        val top = context.getString(if (bean.isTop) R.string.msg_set_untop else R.string.msg_set_top)
        val server = bean.emsgType == 0
        // Server types get three items and IM conversations two; the no-disturb label depends on
        // isBlocked.
        val items = if (server) arrayOf(top, context.getString(if (bean.isBlocked) R.string.msg_set_disturb else R.string.msg_set_nodisturb),
            context.getString(R.string.delete)) else arrayOf(top, context.getString(R.string.delete))
        val done = object : ResponseCallback<ArrayList<BaseMessageBean>> {
            // Each action answers with the new list, which goes through deliver just as a reload
            // does.
            override fun onResponse(response: ArrayList<BaseMessageBean>?) = deliver(response)
            override fun onFailure(code: Int, message: String?, data: JsonObject?) = page.onError(code, message.orEmpty())
        }
        DialogUtil.showItems(context, items) { _, which ->
            when (items[which]) {
                top -> if (server) manager.setMessageTopByType(bean, done) else manager.setMessageTop(bean, done)
                context.getString(R.string.delete) -> if (server) manager.deleteMessageByType(bean, done) else manager.deleteRecentMessage(bean, done)
                else -> manager.setMessageNoDisturb(bean, done)
            }
        }
    }
}
