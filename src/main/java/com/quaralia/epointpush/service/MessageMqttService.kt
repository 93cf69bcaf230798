/*
 * Android service that owns one MQTT client built from MqttManager's configuration and listens to
 * it. Each start command creates and starts a client when none is connected. The first onSuccess
 * or onFailure passes a result to the pending PushCallbackManager callback and then clears it.
 * Messages on the common-message topics for the signed-in user are posted on EventBus and can also
 * raise a local notification built from the message's JSON. Destroying the service stops the
 * client on a background thread.
 */
package com.quaralia.epointpush.service

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.quaralia.push.bean.PushResultBean
import com.google.gson.JsonParser
import java.net.URISyntaxException

import unnamed.ConfigStore
import org.greenrobot.eventbus.EventBus
import unnamed.EventMessage
import unnamed.CommonInfo
import unnamed.MqttClient
import unnamed.MqttClientImpl
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import unnamed.MqttListener
import unnamed.MqttManager
import unnamed.PushCallbackManager
import unnamed.PushNotifier
import unnamed.SettingKey

class MessageMqttService : Service(), MqttListener {
    private var mqttClient: MqttClient? = null

    companion object {
        fun start2(context: Context) {
            context.startService(Intent(context, MessageMqttService::class.java))
        }

        fun stop(context: Context) {
            MqttManager.instance.setMqttListener(null)
            context.stopService(Intent(context, MessageMqttService::class.java))
        }

        /**
         * If stop throws, the exception is printed and mqttClient keeps its reference.
         */
        private fun disconnectClient(client: MqttClient, service: MessageMqttService) {
            try {
                client.stop()
                service.mqttClient = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onConnecting() {
    }

    override fun onConnected() {
    }

    override fun onDisconnecting() {
    }

    override fun onDisconnected() {
    }

    override fun onFailure(t: Throwable) {
        // The failure's message goes back with RESULT_CANCELED. Clearing the callback means a
        // later onFailure or onSuccess reports nothing until a new registration sets one.
        PushCallbackManager.instance.callback?.invoke(PushResultBean(Activity.RESULT_CANCELED, null, null, t.message))
        PushCallbackManager.instance.callback = null
    }

    override fun onSuccess() {
        val clientId = mqttClient?.clientId
        // E.g. clientId "abc" gives the token "abc;mqtt"; with no client, the string template
        // yields "null;mqtt".
        PushCallbackManager.instance.callback?.invoke(PushResultBean(1, "$clientId;mqtt", clientId, null))
        PushCallbackManager.instance.callback = null
    }

    override fun onMessageArrived(topic: String, message: MqttMessage) {
        if (topic.startsWith("topic-common-message-") && isCurrentUserClient()) {
            try {
                val eventParams = HashMap<String, Any>()
                eventParams["topic"] = topic
                eventParams["message"] = message.toString()
                // The message is posted before the notification and regardless of the local-notify
                // setting, so subscribers still get it if the JSON handling below throws.
                EventBus.getDefault().post(EventMessage(4099, eventParams))
                if (CommonInfo.getInstance().isLocalNotifyEnable()) {
                    val pushNotifier = PushNotifier(this)
                    // The payload needs string fields title, typename and intent. If any is
                    // missing, reading it throws, the outer catch swallows the error, and no
                    // notification is shown.
                    val objRoot = JsonParser().parse(message.toString()).asJsonObject
                    val title = objRoot["title"].asString
                    val typename = objRoot["typename"].asString
                    val uri = objRoot["intent"].asString
                    try {
                        val intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
                        // Before it becomes the notification's intent, the parsed intent loses its
                        // selector, its four URI-permission grant flags and any component that
                        // names another package.
                        intent.selector = null
                        intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
                        if (intent.component != null && intent.component?.packageName != packageName) {
                            intent.component = null
                        }
                        pushNotifier.setIntent(intent)
                    } catch (e: URISyntaxException) {
                        e.printStackTrace()
                    }
                    // A bad intent URI only drops the tap intent; the notification is still shown
                    // with its title and typename.
                    pushNotifier.setMessage(typename)
                    pushNotifier.setTitle(title)
                    // The MQTT message id is used as the notification id.
                    pushNotifier.show(message.id, ConfigStore.getSetting(SettingKey.SET_Notification()))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun isCurrentUserClient(): Boolean {
        // Returns true only when a client exists and its id contains the user's userguid, so
        // messages are dropped while the client is null.
        mqttClient?.clientId?.let {
            val userGuid: String = CommonInfo.getInstance().userInfo.optString("userguid")
            return it.contains(userGuid)
        }
        return false
    }

    override fun onMessageSent(message: IMqttDeliveryToken) {
    }

    override fun onDeliveryComplete(message: IMqttDeliveryToken) {
    }

    override fun onConnectionLost(t: Throwable) {
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // onDestroy returns before the client has stopped.
        mqttClient?.let { client ->
            Thread { disconnectClient(client, this) }.start()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A connected client is kept; otherwise a new one is built. With no configuration, nothing
        // is created and no result is reported.
        if (mqttClient == null || (mqttClient?.isConnected() == false)) {
            try {
                val configuration = MqttManager.instance.configuration
                if (configuration != null) {
                    mqttClient = MqttClientImpl(configuration, this)
                    if (mqttClient?.isConnected() == false) {
                        mqttClient?.start()
                    }
                }
            } catch (e: MqttException) {
                e.printStackTrace()
            }
        }
        // START_STICKY lets the system restart the service after it is killed; the intent is never
        // read here, so a null restart intent causes no problem.
        return START_STICKY
    }
}
