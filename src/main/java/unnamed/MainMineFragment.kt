/*
 * Shows the user centre as a full-width tab page with the logout button, setting those three flags
 * before the base class builds its view.
 */
package unnamed

/**
 * The user centre shown as a page of its own (a main tab) rather than in the drawer: full width
 * and always with the logout button.
 */
open class MainMineFragment : UserCenterFragment() {
    override fun initView() {
        showLogout = true
        isDrawer = false
        widthRate = 1.0
        super.initView()
    }
}
