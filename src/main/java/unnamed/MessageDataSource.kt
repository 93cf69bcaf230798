/*
 * Declares the message center's data access. Two Observable loads fill the list of latest messages
 * per type and the list of recent conversations, and matching getters return what was last loaded.
 * It also covers the type filters, the IM login and login-state queries, and actions on single
 * entries, with results coming back through nullable ResponseCallbacks.
 */
package unnamed

import android.content.Context
import android.util.Pair
import com.google.gson.JsonObject
import com.quaralia.app.bean.QuickBean
import io.reactivex.Observable

/**
 * The message center's data: the latest message of each server message type and the recent IM
 * conversations (each entry a map of the plugin's JSON), the IM login, and the entry actions.
 */
interface MessageDataSource {
    /**
     * Each emission is the whole list of entries, one map per message.
     */
    fun loadLatestMessages(): Observable<List<Map<String, Any>>>
    fun loadRecentMessages(): Observable<List<Map<String, Any>>>
    /**
     * The return type is nullable, so callers must handle a list that is not available.
     */
    fun getLatestMessages(): List<Map<String, Any>>?
    fun getRecentMessages(): List<Map<String, Any>>?
    /** Filters of the message list: (type id, title). */
    fun getMessageTypes(): List<Pair<Int, String>>
    /**
     * The filter pair for one type id.
     */
    fun getTypePair(type: Int): Pair<Int, String>
    fun getAppQuickStart(): List<QuickBean>?
    fun login(context: Context, callback: ResponseCallback<JsonObject>?)
    fun getLoginState(context: Context, callback: ResponseCallback<JsonObject>?)
    fun getPcLoginState(context: Context, callback: ResponseCallback<JsonObject>?)
    /** Head photos of the single-chat users in the recent conversations ([isForced] asks again for known ones). */
    fun loadUserPhotos(isForced: Boolean, callback: ResponseCallback<*>?)
    /**
     * Each entry action takes the entry's map; the map is mutable, so an implementation may update
     * the entry in place.
     */
    fun ignoreMessage(messageMap: MutableMap<String, Any>, callback: ResponseCallback<JsonObject>?)
    fun deleteRecentMessage(messageMap: MutableMap<String, Any>, callback: ResponseCallback<JsonObject>?)
    fun toggleRecentMessageTop(messageMap: MutableMap<String, Any>, callback: ResponseCallback<JsonObject>?)
    fun deleteMessageByType(messageMap: MutableMap<String, Any>, callback: ResponseCallback<JsonObject>?)
    fun toggleMessageTop(messageMap: MutableMap<String, Any>, callback: ResponseCallback<JsonObject>?)
    fun toggleNoDisturb(messageMap: MutableMap<String, Any>, callback: ResponseCallback<JsonObject>?)
}
