package unnamed

import android.content.Intent
import com.quaralia.core.util.EpointAppManager

/** Whether the app was opened by another app sharing something to it (a "send" intent). */
class SendToHelper private constructor() {

    fun isSendTo(): Boolean {
        val action = EpointAppManager.getInstance().getCurrentActivity()?.intent?.action
        return action == Intent.ACTION_SEND || action == Intent.ACTION_SEND_MULTIPLE
    }

    companion object {
        private val instance = SendToHelper()

        @JvmStatic
        fun getInstance(): SendToHelper = instance
    }
}
