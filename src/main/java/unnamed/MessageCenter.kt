/*
 * Holds the string keys the pages pass to PrefsStore for their entry urls, the organisation name,
 * the contact link and the JS-SDK account. It also holds one shared remind count in a
 * MutableLiveData, exposed read-only through getChannel and getMessageLiveData. setRefreshFlag and
 * Sender.send update the count, either directly with a given text or by asking AreaListProvider to
 * report it.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The NQT app's "mine" and home pages: the app-param keys (read with PrefsStore) of the pages their
 * entries open and of the provincial JS-SDK account, and the user's remind count, which the pages
 * show as a badge ([getChannel], reloaded through [getSender]).
 */
object MessageCenter {
    /**
     * Exposes the object itself to Java callers that expect an instance field.
     */
    @JvmField val instance = this

    /** Toggled each time the "my applications" row is drawn (shown / folded). */
    @JvmField var isWdsqNew = false

    /**
     * These fields and the getters below all return key names, not urls; the values behind them
     * are read with PrefsStore.
     */
    @JvmField val rzxqKey = "nqt_my_rzxq_url"
    @JvmField val seekKey = "nqt_my_seek_url"
    @JvmField val suggestKey = "nqt_my_suggest_url"
    @JvmField val resortKey = "nqt_my_resort_url"
    @JvmField val complaintKey = "nqt_my_complaint_url"
    @JvmField val workOrderKey = "nqt_my_workorder_url"

    @JvmStatic fun getSubmittedUrl() = "nqt_my_ysb_url"
    @JvmStatic fun getApprovedUrl() = "nqt_my_ybj_url"
    @JvmStatic fun getDraftUrl() = "nqt_my_cg_url"
    @JvmStatic fun getShowOusUrl() = "nqt_my_showous_url"
    @JvmStatic fun getSqglUrl() = "nqt_my_sqgl_url"
    @JvmStatic fun getQxglUrl() = "nqt_my_qxgl_url"
    @JvmStatic fun getWdqyUrl() = "nqt_my_wdqy_url"
    @JvmStatic fun getWdzzUrl() = "nqt_my_wdzz_url"
    @JvmStatic fun getWddyUrl() = "nqt_my_wddy_url"
    @JvmStatic fun getYhzyUrl() = "nqt_my_yhzy_url"
    @JvmStatic fun getYjfkUrl() = "nqt_my_yjfk_url"
    @JvmStatic fun getWdscUrl() = "nqt_my_wdsc_url"
    @JvmStatic fun getWdzjUrl() = "nqt_my_wdzj_url"
    /**
     * Returns the same key as rzxqKey.
     */
    @JvmStatic fun getRzxqUrl() = rzxqKey
    /** The user's organisation name shown on the "mine" page. */
    @JvmStatic fun getOrgName() = "nqt_org_name"
    /** The contact link of the login page. */
    @JvmStatic fun getUrlKey() = "nqt_contact_url"
    /** Account (app id) and password (secret) of the provincial JS-SDK. */
    @JvmStatic fun getAccountKey() = "nqt_jssdk_account"
    @JvmStatic fun getPasswordKey() = "nqt_jssdk_password"
    /**
     * Aliases: the app id and secret keys are the account and password keys.
     */
    @JvmStatic fun getJssdkAppIdKey() = getAccountKey()
    @JvmStatic fun getJssdkSecretKey() = getPasswordKey()

    /**
     * Written only with postValue, so observers get updates on the main thread even when the count
     * is set from another thread.
     */
    private val remindCount = MutableLiveData<String>()

    /** The remind count, as text ("0" or empty when none). */
    fun getChannel(): LiveData<String> = remindCount

    @JvmStatic fun getMessageLiveData(): LiveData<String> = remindCount

    /** The "mine" entries were rebuilt: with [refresh] the remind count is loaded again. */
    @JvmStatic
    fun setRefreshFlag(refresh: Boolean) {
        // With false nothing happens. The empty text asks Sender for a reload rather than setting
        // an empty count.
        if (refresh) sender.send("")
    }

    /** Sets the remind count, or with an empty text loads it as the home's presenter does. */
    class Sender {
        fun send(content: String) {
            // Non-empty text is posted exactly as given.
            if (content.isNotEmpty()) return remindCount.postValue(content)
            // Empty text starts a new AreaListProvider on each call, and its callback posts the
            // reported count as text.
            AreaListProvider().setOnAreaChanged { remindCount.postValue(it.toString()) }
        }
    }

    /**
     * A single Sender is shared, so setRefreshFlag uses the same instance that getSender hands
     * out.
     */
    private val sender = Sender()

    fun getSender(): Sender = sender
}
