/*
 * Drives one Paho async client from construction to close. Start calls connect, the broker's
 * connectComplete callback then subscribes to the device topic, and every outcome is posted to the
 * main thread. The listener is read from MqttManager when each posted event runs rather than
 * captured, so clearing it there silences events already queued. A closed client cannot be
 * connected again, so a new instance must be built.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/**
 * The push client over Eclipse Paho. It connects to the configured broker (reconnecting by itself
 * after a lost connection), subscribes to this device's topic after each connect, and reports on the
 * main thread to the listener registered with [MqttManager] at that time, so events stop once push
 * is stopped.
 *
 * @throws MqttException if the broker address is not valid
 */
class MqttClientImpl(configuration: MqttConfiguration, listener: MqttListener) : MqttClient, MqttCallbackExtended {
    /**
     * Fixed at construction, while MqttConfiguration computes its id afresh on each read, so after
     * a change of user only a new client gets the new id and topic.
     */
    override val clientId: String = configuration.clientId
    private val topic = configuration.topic(clientId)
    private val client = MqttAsyncClient(configuration.serverUri, clientId, MemoryPersistence())
    private val options = MqttConnectOptions().apply {
        // A clean session makes the broker forget subscriptions on disconnect, which is why
        // connectComplete subscribes again after every reconnect.
        isCleanSession = true
        isAutomaticReconnect = true
        // Both values are in seconds: a ping after 60 s of silence, and up to 30 s to wait for a
        // connect.
        keepAliveInterval = 60
        connectionTimeout = 30
    }
    private val main = Handler(Looper.getMainLooper())

    init {
        // Registers the listener as a side effect of construction, replacing whatever MqttManager
        // held before.
        MqttManager.instance.setMqttListener(listener)
        client.setCallback(this)
    }

    private fun emit(event: MqttListener.() -> Unit) {
        // If the listener is null when the posted block runs, the event is dropped.
        main.post { MqttManager.instance.listener?.event() }
    }

    override fun isConnected(): Boolean = client.isConnected

    override fun start() = connect()

    override fun connect() {
        emit { onConnecting() }
        client.connect(options, null, object : IMqttActionListener {
            // on success the subscription follows in connectComplete
            override fun onSuccess(token: IMqttToken?) {}

            override fun onFailure(token: IMqttToken?, e: Throwable?) {
                // Paho may pass a null cause, so an MqttException with the server-connect reason
                // is built and the listener always gets a Throwable.
                val error = e ?: MqttException(MqttException.REASON_CODE_SERVER_CONNECT_ERROR.toInt())
                emit { onFailure(error) }
            }
        })
    }

    override fun stop() {
        emit { onDisconnecting() }
        try {
            // Waits at most 5000 ms for the disconnect and blocks the caller meanwhile; if this
            // throws, close still runs but onDisconnected is not posted.
            if (client.isConnected) client.disconnect().waitForCompletion(5000)
        } finally {
            // A forced close releases the client even when the disconnect did not finish.
            client.close(true)
        }
        emit { onDisconnected() }
    }

    /**
     * Paho calls this after the first connect and after each automatic reconnect, and the
     * reconnect flag tells which; the topic is subscribed in both cases.
     */
    override fun connectComplete(reconnect: Boolean, serverURI: String?) {
        emit { onConnected() }
        // QoS 1 means at-least-once delivery, so messageArrived may see the same message twice.
        client.subscribe(topic, 1, null, object : IMqttActionListener {
            override fun onSuccess(token: IMqttToken?) {
                emit { onSuccess() }
            }

            override fun onFailure(token: IMqttToken?, e: Throwable?) {
                val error = e ?: MqttException(MqttException.REASON_CODE_SUBSCRIBE_FAILED.toInt())
                emit { onFailure(error) }
            }
        })
    }

    override fun connectionLost(cause: Throwable?) {
        val error = cause ?: MqttException(MqttException.REASON_CODE_CONNECTION_LOST.toInt())
        emit { onConnectionLost(error) }
    }

    /**
     * Paho calls this on its own thread, and the event is posted so that listeners run on the main
     * thread.
     */
    override fun messageArrived(topic: String, message: MqttMessage) {
        emit { onMessageArrived(topic, message) }
    }

    override fun deliveryComplete(token: IMqttDeliveryToken) {
        emit { onDeliveryComplete(token) }
    }
}
