/*
 * Keys the gesture flag by the current user's login id, read again on every call, so a user switch
 * changes which flag is read. clear removes the entry, while disable stores "0".
 */
package unnamed

import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.component.lockpattern.widget.LockPatternView

/**
 * Whether the logged-in user's gesture password is on ("<loginid>_gesture_enabled", "1"/"0"; the
 * platform's enablegesturepassword is stored here), and how a drawn pattern is sent: the cells'
 * indexes (row * 3 + column) in drawing order, e.g. "03678".
 */
object GesturePasswordStore {
    private fun key() = ServiceLocator.get(ICommonInfoProvider::class.java).getUserInfo().optString("loginid") + "_gesture_enabled"

    @JvmStatic fun isEnabled(): Boolean = PrefsStore.getString(key()) == "1"

    @JvmStatic fun save(flag: String?) = PrefsStore.putString(key(), flag)

    @JvmStatic fun enable() = save("1")

    @JvmStatic fun disable() = save("0")

    @JvmStatic fun clear() = PrefsStore.remove(key())

    /**
     * Each cell becomes one digit from 0 to 8, e.g. row 1, column 2 gives 5; a null pattern gives
     * "".
     */
    @JvmStatic fun encodePattern(pattern: List<LockPatternView.Cell>?): String =
        pattern.orEmpty().joinToString("") { (it.row * 3 + it.column).toString() }
}
