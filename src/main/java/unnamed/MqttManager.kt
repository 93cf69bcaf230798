/*
 * Holds the process-wide push settings and the current listener in one shared instance. Init
 * builds a MqttConfiguration from the launch params. MqttClientImpl registers its listener here on
 * construction and reads it back for every event. A null configuration means push stays off.
 */
package unnamed

/**
 * Settings and listener of the MQTT push layer. [init] takes the message server's app params at
 * launch (message-channel-id, message-rest-url, message-mqtt-uri); without a broker address there is
 * no [configuration] and MQTT push stays off.
 */
class MqttManager private constructor() {
    var configuration: MqttConfiguration? = null

    /** Receives the events of the running client; cleared when push is stopped. */
    var listener: MqttListener? = null
        private set

    fun setMqttListener(listener: MqttListener?) {
        this.listener = listener
    }

    /** The REST address is not needed here: LaunchConfigManager stores it with the other app params. */
    fun init(channelId: String?, restUrl: String?, mqttUri: String?) {
        configuration = if (mqttUri.isNullOrBlank()) null else MqttConfiguration(mqttUri.trim(), channelId.orEmpty())
    }

    companion object {
        @JvmStatic
        val instance = MqttManager()
    }
}

/**
 * Where the push client connects ([serverUri]: tcp://, ssl://, ws:// or wss://) and as whom: the
 * client id names the channel, the signed-in user and the device, and the device's topic is
 * "topic-common-message-<client id>", so the message server can address it by the token
 * "<client id>;mqtt".
 */
class MqttConfiguration(val serverUri: String, val channelId: String) {
    /**
     * Recomputed on every read. Empty parts are dropped before joining with underscores, so
     * channel c1, no user id and device d9 give c1_d9.
     */
    val clientId: String
        get() = listOf(channelId, CommonInfo.getInstance().userInfo.optString("userguid"),
            LoginUtils.getDeviceId(AppContext.get())).filter { it.isNotEmpty() }.joinToString("_")

    /**
     * With client id c1_d9 this gives topic-common-message-c1_d9.
     */
    fun topic(clientId: String): String = "topic-common-message-$clientId"
}
