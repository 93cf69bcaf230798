/*
 * Describes the push client's lifecycle: start connects and subscribes, and stop disconnects and
 * releases the client. Results arrive as listener events rather than as return values.
 */
package unnamed

/** The MQTT push client of this device; [clientId] is also its push token. */
interface MqttClient {
    val clientId: String

    fun isConnected(): Boolean

    /** Connects and subscribes to this device's topic; the outcome goes to the listener. */
    fun start()

    /** Connects to the broker (start does this first). */
    fun connect()

    /** Disconnects and releases the client. */
    fun stop()
}
