/*
 * One map holds beans under both of their ids. put and get are synchronized on the object, so
 * callers on different threads see a consistent map.
 */
package unnamed

import com.quaralia.contact.bean.UserDetailBean

/** Details of the users looked at in this run, by userguid and by sequenceid. */
object UserDetailCache {
    /**
     * Nothing removes entries, so they last as long as the process.
     */
    private val cache = HashMap<String, UserDetailBean>()

    @JvmStatic
    @Synchronized
    fun put(bean: UserDetailBean?) {
        if (bean == null) return
        // Empty or null ids are skipped. A bean with both ids takes two keys, and a later bean
        // with the same id replaces the earlier one.
        bean.userguid?.takeIf { it.isNotEmpty() }?.let { cache[it] = bean }
        bean.sequenceid?.takeIf { it.isNotEmpty() }?.let { cache[it] = bean }
    }

    @JvmStatic
    @Synchronized
    fun get(guidOrSequenceId: String?): UserDetailBean? = guidOrSequenceId?.let { cache[it] }
}
