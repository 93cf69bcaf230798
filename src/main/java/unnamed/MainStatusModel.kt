package unnamed

/** What the main screen needs before it can open. */
interface MainStatusModel {
    /** Loads the app params from the platform. */
    fun loadStatus(callback: ResponseCallback<*>)

    /** Loads the user's tab list, which the main screen is built from. */
    fun confirmStatus(callback: ResponseCallback<Void>)
}
