package unnamed

import android.content.Context
import com.google.gson.JsonObject

/** Sign-in through the sso plugin by login type: 33 after an SMS check, 32 with a phone number. */
interface SsoApi {
    fun getSsoTokenByType33(context: Context, userId: String, pwd: String, callback: ResponseCallback<JsonObject>)

    fun getSsoTokenByType32(context: Context, userId: String, pwd: String, callback: ResponseCallback<JsonObject>)
}
