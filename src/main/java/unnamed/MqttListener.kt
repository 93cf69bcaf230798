/*
 * MqttClientImpl invokes every callback on the main thread. After connecting comes either failure
 * or connected, followed by success or failure of the subscription. A lost connection and incoming
 * messages may arrive at any time after that.
 */
package unnamed

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttMessage

/**
 * Events of the MQTT push client. onSuccess/onFailure tell whether registering for push (connecting
 * and subscribing to this device's topic) worked.
 */
interface MqttListener {
    fun onConnecting()
    fun onConnected()
    fun onDisconnecting()
    fun onDisconnected()
    fun onFailure(t: Throwable)
    fun onSuccess()
    fun onMessageArrived(topic: String, message: MqttMessage)
    fun onMessageSent(message: IMqttDeliveryToken)
    fun onDeliveryComplete(message: IMqttDeliveryToken)
    fun onConnectionLost(t: Throwable)
}
