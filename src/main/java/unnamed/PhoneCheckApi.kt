package unnamed

/** Phone-number checks of the CST login on the project's business server (see PhoneExistChecker). */
interface PhoneCheckApi {
    /** Sends an SMS code to [phoneNumber]; the callback gets the server's code (1 = sent) and text. */
    fun queryPhoneStatus(phoneNumber: String, callback: (status: Int, errMsg: String) -> Unit)

    /** Whether a user of [userType] has [phoneNumber]: 200 when one does, else 404 and why. */
    fun checkMobileIsExist(phoneNumber: String, userType: String, callback: (status: Int, errMsg: String) -> Unit)

    /** The presenter's name for [queryPhoneStatus]. */
    fun sendSmsCode(phoneNumber: String, callback: (status: Int, errMsg: String) -> Unit) = queryPhoneStatus(phoneNumber, callback)
}
