package unnamed

/** Events of a [WebSocketSession]. */
interface SocketActionListener {
    fun onOpen()

    fun onMessage(msg: String?)

    fun onFailure(e: Throwable?)

    fun onClose(code: Int, message: String?)
}
