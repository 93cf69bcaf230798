/*
 * Lets the presenter show the tabs with one selected and ask for a password change.
 */
package unnamed

import com.quaralia.app.bean.TabsBean

/** The main screen as MainPresenter updates it. */
interface MainView {
    fun showTabs(tabs: List<@JvmSuppressWildcards TabsBean>?, index: Int)

    /** The user must (unless [canEscape]) change the password, with [msg] saying why. */
    fun showModifyPwdTip(msg: String?, canEscape: Boolean)
}
