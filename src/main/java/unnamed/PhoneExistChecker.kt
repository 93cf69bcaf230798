/*
 * Implements PhoneCheckApi by starting requests on the SchedulerProvider scheduler and forwarding
 * results to caller callbacks through PhoneCheckCallback or PhoneCheckObserver.
 */
package unnamed

class PhoneExistChecker(val control: HostFragment?): PhoneCheckApi{
    override fun queryPhoneStatus(phoneNumber: String,callback: (status: Int,errMsg : String)->Unit){
        // When requestResetCode returns null, the callback fires at once with 404 and no request
        // runs.
        BusinessApi.requestResetCode(phoneNumber)
                ?.subscribeOn(SchedulerProvider.subscribeScheduler())
                ?.subscribe(PhoneCheckCallback(callback))
                ?: callback(404,"请求失败")
    }
    override fun checkMobileIsExist(phoneNumber: String, userType:String, callback: (status: Int,errMsg : String)->Unit){
        HomeServiceClient.checkMobileExists(phoneNumber, userType)
                .subscribeOn(SchedulerProvider.subscribeScheduler())
                .subscribe(PhoneCheckObserver(callback,this))
    }
}
