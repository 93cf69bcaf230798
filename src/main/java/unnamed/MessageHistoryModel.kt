/*
 * A paged list of messages. setTypeId picks the type, and loadMessages fetches the page at
 * getPageIndex into getMessageList. delete and markRead act on an entry by its position in that
 * list.
 */
package unnamed

import com.google.gson.JsonObject

/** The messages of one type as loaded so far from the message server. */
interface MessageHistoryModel {
    fun setTypeId(typeId: String?)
    /** The kind of list the screen was opened for (the "type" argument, -1 when none). */
    fun getMessageType(): Int
    fun getMessageList(): MutableList<Map<String, Any>>
    /**
     * An alias returning the same list as getMessageList.
     */
    fun getMessages(): MutableList<Map<String, Any>> = getMessageList()
    /** The page the next load asks for (from 1). */
    fun getPageIndex(): Int
    fun setPageIndex(pageIndex: Int)
    fun getTotalCount(): Int
    /** 1 when the last message marked read was unread until then, else 0. */
    fun getStatusCode(): Int
    fun loadMessages(callback: ResponseCallback<JsonObject>)
    fun delete(position: Int, callback: ResponseCallback<JsonObject>)
    fun markRead(position: Int, callback: ResponseCallback<JsonObject>)
    /**
     * An alias for markRead at the same position.
     */
    fun updateMessageStatus(position: Int, callback: ResponseCallback<JsonObject>) = markRead(position, callback)
    fun clear()
}
