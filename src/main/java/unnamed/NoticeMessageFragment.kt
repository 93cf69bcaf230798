/*
 * Reuses the IM message list and points both of its refresh hooks at the presenter's notice
 * reload.
 */
package unnamed

/**
 * The notices tab of the message center: the latest message of each server message type, with the
 * same list and actions as the IM tab ([IMMessageFragment]); resuming reloads the notices.
 */
open class NoticeMessageFragment : IMMessageFragment() {
    private var resumed = false

    override fun refreshOnResume() {
        // The first resume only sets the flag; every later resume reloads.
        if (resumed) presenter?.updateTipMsg()
        resumed = true
    }

    override fun refreshIMMsg(): Unit? = presenter?.updateTipMsg()
}
