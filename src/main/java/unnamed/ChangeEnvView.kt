package unnamed

/** The environment switch screen, as ChangeEnvPresenter drives it. */
interface ChangeEnvView {
    /** The new platform answered; the switch is kept. */
    fun onChangeSuccess()

    /** The platform did not answer ([message], may be empty); the previous one stays. */
    fun onChangeFail(message: String?)

    /** The platform address and app key in use. */
    fun showCurrentConfig(platformUrl: String?, appKey: String?)

    /** The built-in environment: its name, platform address and app key. */
    fun showDefaultConfig(name: String?, platformUrl: String?, appKey: String?)
}
