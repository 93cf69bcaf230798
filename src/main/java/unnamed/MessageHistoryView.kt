package unnamed

/** Screen of a message type's messages. */
interface MessageHistoryView {
    /** [pageIndex] is the page the next load asks for; [messages] all loaded so far. */
    fun showMessageList(isSuccess: Boolean, pageIndex: Int, messages: List<Map<String, Any>>, totalCount: Int)
}
