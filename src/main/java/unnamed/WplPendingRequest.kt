/*
 * Holds process-wide, in-memory state that a link leaves for after the login. Each value has a
 * read-only property and a static setter, so Java code can write it too. The values start empty
 * and stay until a setter overwrites them; WplLoginFlow empties router, entranceType and authCode
 * once it has used them. Nothing is persisted, so the values are lost with the process.
 */
package unnamed

/**
 * What a link from another app asked for (WplProtocolAnalysisActivity) that waits for the user's
 * login: a page to open (router / entranceType), an auto-login auth code for a user, or an
 * authorisation request of an app (appKey / packageName), and what to do when the login fails.
 */
object WplPendingRequest {
    /**
     * Every string starts empty rather than null, so readers test with isEmpty instead of null
     * checks.
     */
    private var actionValue = ""
    private var routerValue = ""
    private var entranceTypeValue = ""
    private var authCodeValue = ""
    private var userGuidValue = ""
    private var packageNameValue = ""
    private var appKeyValue = ""
    /**
     * Null means no failure action; WplLoginFlow then falls back to a toast.
     */
    private var loginFailActionValue: ((String) -> Unit)? = null

    val action: String get() = actionValue
    val router: String get() = routerValue
    val entranceType: String get() = entranceTypeValue
    val authCode: String get() = authCodeValue
    val userGuid: String get() = userGuidValue
    val packageName: String get() = packageNameValue
    val appKey: String get() = appKeyValue
    val loginFailAction: ((String) -> Unit)? get() = loginFailActionValue

    @JvmStatic fun setAction(value: String) { actionValue = value }
    @JvmStatic fun setRouter(value: String) { routerValue = value }
    @JvmStatic fun setEntranceType(value: String) { entranceTypeValue = value }
    @JvmStatic fun setAuthCode(value: String) { authCodeValue = value }
    @JvmStatic fun setUserGuid(value: String) { userGuidValue = value }
    @JvmStatic fun setPackageName(value: String) { packageNameValue = value }
    @JvmStatic fun setAppKey(value: String) { appKeyValue = value }
    @JvmStatic fun setLoginFailAction(value: ((String) -> Unit)?) { loginFailActionValue = value }
}
