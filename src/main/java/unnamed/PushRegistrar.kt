/*
 * Reacts to push token events: depending on which PushRom checks pass, it stores the token, binds
 * an alias or clears it. Binding and clearing first fetch a token through PushTokenHelper. Their
 * callbacks save the fetched value and then pass it to the push manager provider, when one is
 * registered.
 */
package unnamed

import android.content.Context
import com.quaralia.push.service.provider.IPushManagerProvider
import com.google.gson.JsonObject

/**
 * 推送注册
 */
open class PushRegistrar : NotificationSender {
    /**
     * Looked up once on first use; a null result is kept too, and alias calls are then skipped.
     */
    private val pushManagerProvider : IPushManagerProvider? by lazy {
        ServiceLocator.getOrNull(IPushManagerProvider::class.java)
    }

    fun getPushProvider(): IPushManagerProvider? {
        return pushManagerProvider
    }

    override fun onNotificationReceived(context: Context, notificationtype: String, mesagecontent: String) {

    }

    override fun onPushTokenRegistered(context: Context, token: String) {
        // Only the four token ROM checks lead to saving here; any other ROM ignores this event.
        if (PushRom.isFirstTokenRom() || PushRom.isSecondTokenRom() || PushRom.isThirdTokenRom() || PushRom.isFourthTokenRom()) {
            PushTokenHelper.saveToken(context, token)
        }
    }

    override fun onPushTokenChanged(context: Context, token: String) {
        // Checks run in this order, so a ROM that passes several takes the first branch: reset,
        // then bind, then save.
        if(PushRom.isAliasResetRom()) {
            unbindPushAlias(context)
        } else if (PushRom.isAliasBindingRom()) {
            bindPushAlias(context, token)
        } else if (PushRom.isFirstTokenRom() || PushRom.isSecondTokenRom() || PushRom.isThirdTokenRom() || PushRom.isFourthTokenRom()) {
            PushTokenHelper.saveToken(context, token)
        }
    }

    /**
     * 绑定别名
     */
    fun bindPushAlias(context: Context, token: String) {
        PushTokenHelper.fetchToken(context, TokenBindCallback(context, this, token))
    }

    class TokenBindCallback(
        private val context: Context, private val registrar: PushRegistrar, private val token: String
    ) : ResponseCallback<String?> {
        override fun onResponse(result: String?) {

            // The fetched value is saved even when null, while the alias is set only for a
            // non-null value.
            PushTokenHelper.saveToken(context, result);

            if (result != null) {
                registrar.getPushProvider()?.setAlias(token, result)
            }
        }

        override fun onFailure(errorCode: Int, errorDes: String?, query: JsonObject?) {

        }
    }

    /**
     * 清除别名
     */
    fun unbindPushAlias(context: Context) {
        PushTokenHelper.fetchToken(context, TokenUnbindCallback(context, this))
    }

    class TokenUnbindCallback(
        private val context: Context, private val registrar: PushRegistrar
    ) : ResponseCallback<String?> {
        override fun onResponse(result: String?) {

            PushTokenHelper.saveToken(context, result);

            if (result != null) {
                // Works like TokenBindCallback, except that it passes an empty string where
                // binding passes the token.
                registrar.getPushProvider()?.setAlias("", result)
            }
        }

        override fun onFailure(errorCode: Int, errorDes: String?, query: JsonObject?) {

        }
    }
}
