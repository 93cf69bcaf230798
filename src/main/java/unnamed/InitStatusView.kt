package unnamed

/** The start-up failure page. */
interface InitStatusView {
    /** The configuration loaded: go on to the login. */
    fun goLogin()
}
