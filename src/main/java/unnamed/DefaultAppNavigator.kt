package unnamed

/** The project's page navigator: pages and mini-apps open as the mini-app router opens them. */
open class DefaultAppNavigator : MiniAppRouter()
