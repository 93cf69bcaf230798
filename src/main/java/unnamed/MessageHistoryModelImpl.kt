/*
 * Pages through one message type's history using the message plugin's server actions, and keeps
 * the loaded rows in one list that the screen reads. loadMessages asks for pageIndex, then
 * replaces or extends the list and moves to the next page. delete and markRead pick a row by its
 * position in that list. Every request goes through call, which applies the model's update before
 * running the caller's callback, so the callback already sees the new state.
 */
package unnamed

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.quaralia.plugin.router.PluginRouter

/** [MessageHistoryModel] on the message plugin's server actions (getHistoryMsg, deleteMsg, setStatusByMessageguid). */
class MessageHistoryModelImpl(private val context: Context, private var typeId: String?, private val messageType: Int) :
    MessageHistoryModel {
    /**
     * Rows as Gson decoded them, so numbers are Doubles. The list is emptied by clear and by an
     * answer for page 1.
     */
    private val messages = ArrayList<Map<String, Any>>()
    private var pageIndex = 1
    private var totalCount = 0
    private var statusCode = 0

    override fun setTypeId(typeId: String?) {
        this.typeId = typeId
    }

    override fun getMessageType() = messageType
    override fun getMessageList(): MutableList<Map<String, Any>> = messages
    override fun getPageIndex() = pageIndex
    override fun setPageIndex(pageIndex: Int) {
        this.pageIndex = pageIndex
    }

    override fun getTotalCount() = totalCount
    override fun getStatusCode() = statusCode

    override fun loadMessages(callback: ResponseCallback<JsonObject>) {
        // Captured so the answer lands on the page that was asked for, even if pageIndex changes
        // meanwhile. For example, page 1 clears the list, adds up to 20 rows and sets pageIndex to
        // 2.
        val page = pageIndex
        call(mapOf("method" to "getHistoryMsg", "typeid" to typeId.orEmpty(), "currentpageindex" to "$page", "pagesize" to "$PAGE_SIZE"),
            callback) { data ->
            val list: List<Map<String, Any>> =
                Gson().fromJson(data?.get("infolist"), object : TypeToken<List<Map<String, Any>>>() {}.type) ?: emptyList()
            if (page == 1) messages.clear()
            messages.addAll(list)
            // When the answer has no total, the count falls back to the number of rows loaded so
            // far.
            totalCount = data?.get("total")?.asInt ?: messages.size
            pageIndex = page + 1
        }
    }

    override fun delete(position: Int, callback: ResponseCallback<JsonObject>) {
        // A position outside the list fails at once, without sending a request.
        val msg = messages.getOrNull(position) ?: return callback.onFailure(-1, "illegal arguments", null)
        call(mapOf("method" to "deleteMsg", "messageguid" to "${msg["messageguid"] ?: ""}"), callback) {
            messages.remove(msg)
            totalCount--
        }
    }

    override fun markRead(position: Int, callback: ResponseCallback<JsonObject>) {
        val msg = messages.getOrNull(position) ?: return callback.onFailure(-1, "illegal arguments", null)
        call(mapOf("method" to "setStatusByMessageguid", "messageguid" to "${msg["messageguid"] ?: ""}", "status" to "1"), callback) {
            // Becomes 1 when the row's status was 0 before this call, and 0 otherwise.
            statusCode = if (NumberParser.parseInt(msg["status"], 0) == 0) 1 else 0
            messages[messages.indexOf(msg)] = HashMap(msg).apply { put("status", 1.0) }
        }
    }

    override fun clear() {
        messages.clear()
        pageIndex = 1
        totalCount = 0
    }

    private fun call(params: Map<String, String>, callback: ResponseCallback<JsonObject>, onSuccess: (JsonObject?) -> Unit) {
        PluginRouter.getInstance().invokeByPath(context, "message.provider.serverOperation", HashMap(params), object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                onSuccess(response)
                callback.onResponse(response)
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) = callback.onFailure(code, message, data)
        })
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
