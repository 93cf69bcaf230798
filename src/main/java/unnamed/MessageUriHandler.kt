/*
 * Routes a notification message to its target, taken from Intent extras or from the Intent's URI
 * query. If the main activity is not alive, the message is kept in the three pending fields and a
 * dialog is shown; flushPending later opens it and clears those fields. Otherwise it opens at once
 * through WplRouter. In both cases handleMessageUri reads messageguid and updatemode from the
 * message id, and for "server" asks the message plugin to set the status.
 */
package unnamed

import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.quaralia.ejs.epth5.bean.Epth5UriBean
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter

object MessageUriHandler {

    private var pendingTitle: String = ""
    private var pendingMessageId: String = ""
    private var pendingExtra: String = ""

    fun parseIntentParams(
        intent: Intent,
        result: (messageId: String?, title: String?, extra: String?) -> Unit
    ) {
        var messageId: String?
        var title: String?
        var extra: String?
        val paramsUri = intent.data
        val bundle = intent.extras
        // Extras win whenever they hold the message-id key, and absent title or extra there come
        // back null. A hierarchical URI gives empty strings for missing parameters, and with
        // neither source all three values are null.
        if (bundle != null && bundle.containsKey(DeviceUtil.KEY_MESSAGE_ID)) {
            messageId = bundle.getString(DeviceUtil.KEY_MESSAGE_ID)
            title = bundle.getString(DeviceUtil.KEY_TITLE)
            extra = bundle.getString(DeviceUtil.KEY_EXTRA)
        } else if (paramsUri != null && paramsUri.isHierarchical) {
            messageId = paramsUri.getQueryParameter(DeviceUtil.KEY_MESSAGE_ID) ?: ""
            title = paramsUri.getQueryParameter(DeviceUtil.KEY_TITLE) ?: ""
            extra = paramsUri.getQueryParameter(DeviceUtil.KEY_EXTRA) ?: ""
        } else {
            messageId = null
            title = null
            extra = null
        }

        result.invoke(messageId, title, extra)
    }

    fun openMessage(
        lifecycleOwner: LifecycleOwner,
        messageId: String?,
        title: String?,
        extra: String?
    ) {
        val service = ServiceLocator.get(ICommonInfoProvider::class.java)
        if (!service.isMainActivityAlive()) {
            pendingTitle = title ?: ""
            pendingMessageId = messageId ?: ""
            pendingExtra = extra ?: ""
            DialogHelper.show(WplRouter.instance.resolveContext(lifecycleOwner))
        } else {
            // The message id is the target's URL; the title is only shown, it names no class.
            WplRouter.instance.openNoticeTarget(lifecycleOwner, messageId, null, extra, null)
        }
        // This runs in both branches, so the status update is sent even when opening is deferred.
        handleMessageUri(messageId)
    }

    fun handleIntent(
        lifecycleOwner: LifecycleOwner,
        intent: Intent
    ) {
        parseIntentParams(intent) { messageId: String?, title: String?, extra: String? ->
            openMessage(lifecycleOwner, messageId, title, extra)
        }
    }

    /**
     * Only pieces with exactly one "=" are kept, with no decoding: "a=1&b&c=2=3" gives {a=1}, and
     * a repeated key keeps its last value.
     */
    fun parseQueryParams(query: String): Map<String, Any> {
        val queryParams = HashMap<String, Any>(0)
        query.split("&").forEach {
            it.split("=").let { params ->
                if (params.size == 2) {
                    queryParams[params[0]] = params[1]
                }
            }
        }

        return queryParams
    }

    fun handleMessageUri(messageId: String?) {

        if (messageId.isNullOrEmpty()) {
            return
        }
        val urlBean = Epth5UriBean.parse(messageId)
        val params = if (urlBean != null) {
            parseQueryParams(urlBean.query.orEmpty())
        } else {
            QueryParser.parse(messageId)
        }
        // Without updatemode, everything after the first "?" is parsed again. With no "?", indexOf
        // gives -1 and the whole id is parsed. "page?messageguid=g1&updatemode=server" yields both
        // keys.
        val paramMap = if (params == null || !params.containsKey("updatemode")){
            val query = messageId.substring(messageId.indexOf("?") + 1)
            parseQueryParams(query)
        }else {
            params
        }
        val messageGuid = if (paramMap?.containsKey("messageguid") == true) {
            paramMap["messageguid"].toString()
        } else {
            ""
        }

        val updateMode = if (paramMap?.containsKey("updatemode") == true) {
            paramMap["updatemode"].toString()
        } else {
            ""
        }

        // Only "server" triggers the plugin call, sending status "1" and the parsed messageguid,
        // which may be empty.
        if (TextUtils.equals("server", updateMode)) {
            val map = HashMap<String, String>(3)
            map["method"] = "setStatusByMessageguid"
            map["messageguid"] = messageGuid
            map["status"] = "1"
            PluginRouter.getInstance().invokeByPath(AppContext.context, "message.provider.serverOperation", map, null)
        }

    }

    fun flushPending(lifecycleOwner: LifecycleOwner) {
        // A pending title alone also triggers the open, though only the id and extra are passed
        // on.
        if (pendingTitle.isNotEmpty() || pendingMessageId.isNotEmpty()) {
            WplRouter.instance.openNoticeTarget(
                lifecycleOwner,
                pendingMessageId,
                null,
                pendingExtra,
                null
            )
            pendingMessageId = ""
            pendingTitle = ""
            pendingExtra = ""
        }

    }
}
