package unnamed

/**
 * Represents a session for exchanging WebSocket messages.
 */
interface WebSocketSession {
    /**
     * 初始化连接
     */
    fun connect(proxyUrl: String, upgradeUrlHeaders: Array<String>?)

    /** Connects asking for one subprotocol (or a comma-separated list). */
    fun connect(proxyUrl: String, protocol: String) = connect(proxyUrl, arrayOf(protocol))

    /**
     * 设置消息监听
     */
    fun setListener(socketActionListener: SocketActionListener)

    /**
     * 发送数据
     *
     * @param message 数据
     */
    fun send(message: String?)

    /**
     * 发送数据
     *
     * @param text 数据
     */
    fun sendText(text: String)

    /**
     * 关闭连接
     *
     * @param code   码
     * @param reason 原因
     */
    fun close(code: Int, reason: String?)

    /**
     * 销毁
     */
    fun destroy()

}
