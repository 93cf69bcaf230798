/*
 * Adapts the inherited callbacks to the main screen's own names. openLeftDrawer opens the drawer,
 * the password tip becomes the modify-password dialog, and updateTabTip sets a tab's unread count.
 */
package unnamed

import androidx.fragment.app.Fragment

/**
 * The legacy main screen (MainActivity): its tab pages, the side drawer, the unread counts on the
 * tabs and the password-change prompt.
 */
interface IMainView : MainView, ActionHandler {
    override fun openLeftDrawer() = openDrawer()

    fun openDrawer()

    /** Asks for a password change; [isForce] allows no cancel. */
    fun showModifyPwdDialog(msg: String?, isForce: Boolean)

    /**
     * Inverts the flag: canEscape false becomes isForce true, so the dialog offers no cancel.
     */
    override fun showModifyPwdTip(msg: String?, canEscape: Boolean) = showModifyPwdDialog(msg, !canEscape)

    /** The unread count of [fragment]'s tab. */
    fun setTabTips(fragment: Fragment?, tips: Int)

    fun updateTabTip(fragment: Fragment?, tips: Int) = setTabTips(fragment, tips)
}
