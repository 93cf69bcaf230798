package unnamed

/** The CST home page as its presenter (CstMainModulePresenter) updates it. */
interface MainModuleView {
    /** The user's unread reminder count. */
    fun showRemindMessage(count: Int)

    /** Weather of the default area (no area chosen yet), with that area. */
    fun showDefaultWeather(area: AreaItem)

    /** Weather of the chosen area. */
    fun showWeather(area: AreaItem)
}
