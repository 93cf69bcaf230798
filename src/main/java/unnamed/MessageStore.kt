/*
 * Stores all of the user's message entries as one Gson JSON list under a per-user key. Every
 * change loads the whole list, edits it and writes it back, synchronized on the object so that two
 * changes cannot overwrite each other. Entries are told apart by their kind (emsgType) and key.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.platform.service.providers.ICommonInfoProvider

/**
 * The message lists kept on the device for the logged-in user (server types and IM conversations,
 * see [BaseMessageBean.emsgType]), so a message page can show them before the network answers.
 */
object MessageStore {
    private val gson = Gson()

    private fun key() = "message_store_" + (ServiceLocator.getOrNull(ICommonInfoProvider::class.java)?.userInfo?.optString("loginid") ?: "")

    @Synchronized
    private fun load(): ArrayList<BaseMessageBean> = try {
        // Missing or unreadable stored text yields an empty list.
        gson.fromJson(PrefsStore.getString(key()), object : TypeToken<ArrayList<BaseMessageBean>>() {}.type) ?: ArrayList()
    } catch (e: Exception) {
        ArrayList()
    }

    @Synchronized
    private fun save(all: List<BaseMessageBean>) = PrefsStore.putString(key(), gson.toJson(all))

    /** The stored entries of kind [type] (0 server, 1 IM). */
    @JvmStatic
    fun getAll(type: Int): ArrayList<BaseMessageBean> = ArrayList(load().filter { it.emsgType == type })

    /** Adds [messages], replacing stored entries with the same key. */
    @JvmStatic
    @Synchronized
    fun saveMessages(messages: List<BaseMessageBean>?) {
        if (messages.isNullOrEmpty()) return
        // An entry's identity is the pair of kind and key, so the same key under both kinds is two
        // entries. For example, saving a kind-1 entry with key "a" leaves a kind-0 entry "a" in
        // place.
        val keys = messages.map { it.emsgType to it.key }.toSet()
        save(load().filter { (it.emsgType to it.key) !in keys } + messages)
    }

    /** Replaces every stored entry of the kinds in [messages] with them. */
    @JvmStatic
    @Synchronized
    fun replaceMessages(messages: List<BaseMessageBean>?) {
        if (messages == null) return
        // Only the kinds present in messages are replaced, so an empty list changes nothing.
        val kinds = messages.map { it.emsgType }.toSet()
        save(load().filter { it.emsgType !in kinds } + messages)
    }

    /**
     * Removes entries with this key from both kinds.
     */
    @JvmStatic
    @Synchronized
    fun delByID(id: String) = save(load().filter { it.key != id })

    @JvmStatic
    fun updateTop(id: String, top: String) = update(id) { it.isTop = top == "1" }

    @JvmStatic
    fun updateBlocked(id: String, blocked: String) = update(id) { it.isBlocked = blocked == "1" }

    @JvmStatic
    fun updateTips(id: String, tips: Int) = update(id) { it.tips = "$tips" }

    @Synchronized
    private fun update(id: String, change: (BaseMessageBean) -> Unit) {
        val all = load()
        // The change applies to every entry with the id, of either kind.
        all.filter { it.key == id }.forEach(change)
        save(all)
    }
}
