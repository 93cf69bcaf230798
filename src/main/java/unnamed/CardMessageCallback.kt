package unnamed

import android.app.Activity

/** Result of forwarding a contact's card through the IM plugin: failures are shown as toasts. */
class CardMessageCallback(activity: Activity?) : ChatCallback(activity)
