package unnamed

import com.quaralia.app.bean.TabsBean

/** The main screen as MainPresenter updates it. */
interface MainView {
    fun showTabs(tabs: List<TabsBean>?, index: Int)

    /** The user must (unless [canEscape]) change the password, with [msg] saying why. */
    fun showModifyPwdTip(msg: String?, canEscape: Boolean)
}
