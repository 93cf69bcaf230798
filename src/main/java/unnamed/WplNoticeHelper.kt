/*
 * Keeps the pop-up notice queue used by the notice screens. fetchNotices fills noticeList from
 * page 1 of the server's unread messages, dropping guids found in a per-user shown set, and sets
 * noticeVisible, which attach observes to add or remove a floating panel on an activity's content.
 * After each change the queue is written to preferences under a key holding the login id, so
 * getCachedNotices can read it back later. markShown adds the queued guids to the shown set;
 * openNotice and clearNotices take notices out and save again.
 */
package unnamed

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.workplatform.features.notice.WplNoticeFloatingPanel
import com.quaralia.workplatform.features.notice.bean.WplNoticeInfoBean

/**
 * The pop-up notices: [noticeList] holds the user's new unread notices (newest first, the first
 * page of the message server's unread notices that were not shown before), [shownNotices] the ones
 * on the floating cards (see WplNoticeFloatingPanel). The queue is kept per user on this device, so
 * it also serves as page 1 of the notice list screen.
 */
object WplNoticeHelper {
    private const val PAGE_SIZE = 10

    @JvmField val gson = Gson()
    @JvmField val noticeList = ArrayList<WplNoticeInfoBean>()
    @JvmField val shownNotices = ArrayList<WplNoticeInfoBean>()

    /** True while the floating notice cards should be on screen. */
    @JvmField val noticeVisible = MutableLiveData<Boolean>()

    /**
     * The login id makes both preference keys per user; a login id u1 gives wpl_notice_queue_u1
     * and wpl_notice_shown_u1.
     */
    private fun user(): String = ServiceLocator.getOrNull(ICommonInfoProvider::class.java)?.userInfo?.optString("loginid").orEmpty()
    private fun cacheKey() = "wpl_notice_queue_" + user()
    private fun shownKey() = "wpl_notice_shown_" + user()

    /** Loads the first page of unread notices; the ones never popped up before become [noticeList]. */
    @JvmStatic
    fun fetchNotices() {
        // observeOn the UI scheduler makes onSuccess run on the main thread, which LiveData's
        // value setter needs; a null repository result means no request is observed at all.
        NoticeRepository.getMessageList(1, PAGE_SIZE)?.observeOn(SchedulerProvider.ui())?.subscribe(object : ApiObserver<JsonObject>() {
            override fun onSuccess(data: JsonObject?) {
                // A missing or null infolist returns early, leaving the queue and the visibility
                // as they were.
                val page: ArrayList<WplNoticeInfoBean> =
                    gson.fromJson(data?.get("infolist"), NoticeListTypeToken().type) ?: return
                // The shown set is stored as one comma-joined string; a stored "a,b" gives {a, b},
                // so notices with guid a or b are filtered out.
                val shown = PrefsStore.getString(shownKey()).split(",").toSet()
                // The queue is replaced rather than merged: it becomes the page's unseen notices
                // in the server's order.
                noticeList.clear()
                noticeList.addAll(page.filter { it.messageguid !in shown })
                saveNotices()
                // Setting the value makes every attached panel show or hide.
                noticeVisible.value = noticeList.isNotEmpty()
            }
        })
    }

    /** Shows the floating cards over [activity]'s content while [noticeVisible] is true. */
    @JvmStatic
    fun attach(activity: Activity) {
        // Activities that are not LifecycleOwners, or have no content view, get no panel.
        val owner = activity as? LifecycleOwner ?: return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // Each attach call makes its own panel; the observer is bound to the activity's lifecycle,
        // so LiveData drops it when the activity is destroyed.
        val panel = WplNoticeFloatingPanel(activity)
        noticeVisible.observe(owner) { visible ->
            if (visible == true) {
                // Added only while it has no parent, so repeated true values just refresh it; -1
                // and -2 are match_parent width and wrap_content height.
                if (panel.parent == null) content.addView(panel, FrameLayout.LayoutParams(-1, -2))
                panel.refreshNotices()
            } else {
                content.removeView(panel)
            }
        }
    }

    /** Keeps the queue as the user's cached first page. */
    @JvmStatic
    fun saveNotices() = PrefsStore.putString(cacheKey(), gson.toJson(noticeList))

    /** The queue as last saved for this user (an empty list when none). */
    @JvmStatic
    fun getCachedNotices(): ArrayList<WplNoticeInfoBean> = try {
        // Unreadable JSON or a null result gives an empty list rather than an error.
        gson.fromJson<ArrayList<WplNoticeInfoBean>>(PrefsStore.getString(cacheKey()), NoticeListTypeToken().type) ?: ArrayList()
    } catch (e: Exception) {
        ArrayList()
    }

    /** The queued notices have been seen: they do not pop up again. */
    @JvmStatic
    fun markShown() {
        // Empty entries are dropped before re-joining, and the set removes duplicate guids.
        val shown = PrefsStore.getString(shownKey()).split(",").filter { it.isNotEmpty() }.toMutableSet()
        // Notices without a messageguid are never recorded, so such a notice passes the fetch
        // filter again next time.
        noticeList.forEach { n -> n.messageguid?.let { shown.add(it) } }
        PrefsStore.putString(shownKey(), shown.joinToString(","))
        saveNotices()
    }

    /** Reports [notice] read (when the server tracks it) and opens its target; it leaves the queue. */
    @JvmStatic
    fun openNotice(owner: LifecycleOwner, notice: WplNoticeInfoBean) {
        // Only notices with updatemode server and a guid are reported read, through the message
        // plugin's serverOperation with status 1 and no callback.
        if (notice.updatemode == "server" && !notice.messageguid.isNullOrEmpty()) {
            val params = hashMapOf("method" to "setStatusByMessageguid", "messageguid" to notice.messageguid!!, "status" to "1")
            PluginRouter.getInstance().invokeByPath(AppContext.get(), "message.provider.serverOperation", params, null)
        }
        // The notice leaves both lists and the cache before its target opens.
        noticeList.remove(notice)
        shownNotices.remove(notice)
        saveNotices()
        val info = notice.pushinfo
        WplRouter.openNoticeTarget(owner, info.url, info.androidenter, info.urltype, info.params)
    }

    /** Empties the queue (the notices were dealt with or dismissed). */
    @JvmStatic
    fun clearNotices() {
        // markShown runs first, while noticeList still holds the notices, so their guids enter the
        // shown set before the queue is emptied and saved as an empty list.
        markShown()
        noticeList.clear()
        shownNotices.clear()
        saveNotices()
    }
}
