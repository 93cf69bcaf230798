/*
 * Keeps the last fetched groups and rooms and derives filtered, titled sections from them.
 * requestGroups calls the plugin router. On success, fill replaces groups, and rooms too when all
 * is true, from the JSON reply, and only then does the caller's callback run. getMemberList
 * recomputes groupRows and roomRows from the keyword that filter stored. The section lists are
 * created once and refilled, so every caller shares the same objects.
 */
package unnamed

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.quaralia.app.R
import com.quaralia.plugin.router.PluginRouter

/**
 * [ChatGroupModel] on the session's IM plugin: "provider.serverOperation" method getGroupList
 * (isall "1" with the public groups) answers {grouplist:[...], roomlist:[...]}.
 */
class ChatGroupModelImpl(private val context: Context?) : ChatGroupModel {
    private val groups = ArrayList<Map<String, String>>()
    private val rooms = ArrayList<Map<String, String>>()
    private var keyword = ""

    override fun getPluginName(): String = UserSession.getInstance().getPluginName()
    override fun getGroupList(): MutableList<Map<String, String>> = groups
    override fun getPublicGroupList(): MutableList<Map<String, String>> = rooms

    /**
     * The titles are read once at construction, from the given context or from the application
     * context when it is null.
     */
    private val titles: List<Map<String, String>> = (context ?: AppContext.getApplication()).let { ctx ->
        listOf(mapOf("title" to ctx.getString(R.string.org_group_my)), mapOf("title" to ctx.getString(R.string.org_group_joined)))
    }
    private val groupRows = ArrayList<Map<String, String>>()
    private val roomRows = ArrayList<Map<String, String>>()
    // Adapters keep these list objects, so they are refilled in place rather than replaced.
    private val members: List<List<Map<String, String>>> = listOf(groupRows, roomRows)

    override fun getGroupTitleList(): List<Map<String, String>> = titles

    /**
     * A case-sensitive substring match on the name. An empty keyword keeps every row, and a row
     * with no name is kept only then.
     */
    private fun matches(row: Map<String, String>, nameKey: String) = keyword.isEmpty() || row[nameKey].orEmpty().contains(keyword)

    /**
     * Rebuilds both sections on every call. For example, keyword "Sa" keeps a group named "Sales"
     * and drops "sales".
     */
    override fun getMemberList(): List<List<Map<String, String>>> {
        groupRows.clear()
        groupRows.addAll(groups.filter { matches(it, "groupname") })
        roomRows.clear()
        roomRows.addAll(rooms.filter { matches(it, "roomname") })
        return members
    }

    /**
     * Runs the full rebuild so roomRows follows the current keyword, then returns it as the only
     * section.
     */
    override fun getPublicGroupMemberList(): List<List<Map<String, String>>> {
        getMemberList()
        return listOf(roomRows)
    }

    override fun filter(keyword: String?) {
        // Null or blank input clears the filter. Surrounding spaces are dropped, so " dev "
        // filters by "dev".
        this.keyword = keyword?.trim().orEmpty()
    }

    @Suppress("UNCHECKED_CAST")
    override fun requestGroups(all: Boolean, callback: ResponseCallback<*>) {
        // The unchecked cast lets the JsonObject reply go to a callback of any declared type.
        val cb = callback as ResponseCallback<Any?>
        val params = hashMapOf("method" to "getGroupList", "isall" to if (all) "1" else "0")
        PluginRouter.getInstance().invokeWithMap(context, getPluginName(), "provider", "serverOperation", params, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                fill(groups, response?.get("grouplist"))
                // Rooms are replaced only on a full request. Otherwise the previous rooms stay.
                if (all) fill(rooms, response?.get("roomlist"))
                // Runs after fill, so the callback already sees the new lists.
                cb.onResponse(response)
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) = cb.onFailure(code, message, data)
        })
    }

    private fun fill(target: MutableList<Map<String, String>>, e: com.google.gson.JsonElement?) {
        // A missing or non-array element leaves the target as it was, keeping the old data.
        if (e !is JsonArray) return
        // Drops nested objects, arrays and JSON nulls from each row so Gson can map the rest to
        // strings. This edits the reply itself, so the callback later sees the rows without those
        // fields.
        e.forEach { o -> (o as? JsonObject)?.entrySet()?.removeIf { !it.value.isJsonPrimitive } }
        target.clear()
        // Clears the target and then adds the parsed rows, using a new Gson instance on each call.
        target.addAll(Gson().fromJson<List<Map<String, String>>>(e, object : TypeToken<List<Map<String, String>>>() {}.type))
    }
}
