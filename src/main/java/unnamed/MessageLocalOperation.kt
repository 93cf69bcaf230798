/*
 * Answers the message plugin's local getLastMsg from the JSON text that the server getLastMsg
 * stored for the logged-in user: keep writes that text and kept reads it back. The method name
 * matches in any letter case. Any other method fails with code -1.
 */
package unnamed

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quaralia.platform.service.providers.ICommonInfoProvider

/**
 * Local actions of the message plugin ("message.provider.localOperation"), answered from this
 * device without the server: getLastMsg answers the latest messages of the user's last
 * serverOperation getLastMsg ({infolist: []} before the first one).
 */
open class MessageLocalOperation : PluginMethod() {

    override fun invoke(context: Context?, params: Map<String, String?>?, callback: ResponseCallback<JsonObject>) {
        when (params?.get("method")?.lowercase()) {
            "getlastmsg" -> callback.onResponse(kept())
            else -> callback.onFailure(-1, "message: unsupported local method ${params?.get("method")}", null)
        }
    }

    companion object {
        /**
         * The key carries the login id, so each user reads only their own stored copy.
         */
        private fun key(): String =
            "message_lastmsg_" + (ServiceLocator.getOrNull(ICommonInfoProvider::class.java)?.userInfo?.optString("loginid") ?: "")

        /** Keeps [answer] of the server's getLastMsg as the current user's local copy. */
        @JvmStatic
        fun keep(answer: JsonObject) = PrefsStore.putString(key(), answer.toString())

        private fun kept(): JsonObject {
            val json = PrefsStore.getString(key())
            val kept = try {
                if (json.isEmpty()) null else JsonParser.parseString(json).asJsonObject
            } catch (e: Exception) {
                null
            }
            // An empty store, text that does not parse, or an answer whose infolist is not an
            // array all give {infolist: []}.
            return kept?.takeIf { it.get("infolist") is JsonArray } ?: JsonObject().apply { add("infolist", JsonArray()) }
        }
    }
}
