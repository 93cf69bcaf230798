/*
 * Drives a multi-step login in which each method sends one AccountRequests call on
 * SchedulerProvider's schedulers and reports to either a caller's ResponseCallback or the shared
 * loginResult. submitLogin leads to fetchTokenAndRoute, which saves the token and then, by
 * usertype, loads either the OU list or the user's identity types. Both of those paths may end in
 * handleSkipCheck, which picks the final result code. loginResult posts a Pair of code and string:
 * -1 with an error message, 0 when login is done, or 1 to 4 with a query string built in the
 * shared params builder.
 */
package unnamed

import android.annotation.SuppressLint
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.workplatform.features.login.bean.IdentityBean
import com.quaralia.workplatform.features.login.bean.OuListBean
import com.quaralia.workplatform.features.login.bean.SkipIdentity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.uber.autodispose.AutoDispose

open class LoginViewModel : BaseViewModel() {
    /**
     * Codes posted here: -1 means an error, 0 means login can finish, 2 is an OU entry whose
     * isenabled is "2", and 1, 3 or 4 follow a skip check for a P, L or O user.
     */
    val loginResult = SingleLiveData<Pair<Int, String>>()
    /**
     * fetchOuList resets it for each entry and appends to it, e.g.
     * "fromNactive=1&ouguid=A&usertype=L&userguid=B".
     */
    var params = StringBuilder()

    /**
     * params starts with its base pair. fetchOuList restores that base before each entry.
     * fetchIdentityTypes passes the current contents, which may still hold what fetchOuList last
     * appended.
     */
    init {
        params.append("fromNactive=1")
    }

    @SuppressLint("AutoDispose")
    fun fetchLoginInfo(callback: ResponseCallback<JsonObject>) {
        AccountRequests.getLoginConfig()
            ?.compose(SchedulerProvider.applySchedulers())
            ?.subscribe(LoginCallbackAdapter(callback))
    }

    fun routeByUsertype(usertype: String) {
        // Only usertype "L" loads the OU list; every other value, including an empty one, loads
        // identity types.
        when (usertype) {
            "L" -> fetchOuList("L")
            else -> fetchIdentityTypes()
        }
    }

    /**
     * Routing starts only after the token save succeeds; a failed save posts -1 with the message,
     * or with an empty string if there is none.
     */
    fun fetchTokenAndRoute(token: String, usertype: String) {
        WplAuthManager.saveSmsLoginToken(token, object : ResponseCallback<JsonObject> {
            override fun onResponse(data: JsonObject?) {
                routeByUsertype(usertype)
            }

            override fun onFailure(errCode: Int, errMsg: String?, data: JsonObject?) {
                loginResult.dispatchValue(Pair(-1, errMsg ?: ""))
            }
        })
    }

    @SuppressLint("AutoDispose")
    fun fetchIdentityTypes() {
        AccountRequests.getUserInfo()
            ?.compose(SchedulerProvider.applySchedulers())
            ?.subscribe(object : ApiObserver<JsonObject>() {
                override fun onError(code: Int, msg: String?, data: JsonObject?) {
                    loginResult.dispatchValue(Pair(-1, msg ?: ""))
                }

                override fun onSuccess(t: JsonObject?) {
                    // The same JSON text is parsed into IdentityBean and stored as the user info
                    // string before the login state is set to true.
                    val idBean: IdentityBean = Gson().fromJson(t.toString(), IdentityBean::class.java)
                    ServiceLocator.get(ICommonInfoProvider::class.java)
                        .setUserInfo(t.toString())
                    ServiceLocator.get(ICommonInfoProvider::class.java).setLoginState(true)
                    // A null typelist posts nothing. A typelist with no entries goes to the skip
                    // check as a P user with the current params; e.g. a typelist with two entries
                    // posts (0, "").
                    val typeCount = idBean.typelist?.size
                    if (typeCount != null) {
                        if (typeCount <= 0) {
                            handleSkipCheck("P", params.toString())
                        } else {
                            loginResult.dispatchValue(Pair(0, ""))
                        }
                    }
                }

            })
    }

    @SuppressLint("AutoDispose")
    fun fetchOuList(type: String?) {
        AccountRequests.getLoginPageInfo(type)?.compose(SchedulerProvider.applySchedulers())
            ?.subscribe(object : ApiObserver<JsonObject>() {
                override fun onError(code: Int, msg: String?, data: JsonObject?) {
                    loginResult.dispatchValue(Pair(-1, msg ?: ""))
                }

                override fun onSuccess(t: JsonObject?) {
                    // As in fetchIdentityTypes, the raw JSON is both parsed and stored as user
                    // info, and login state is set before the entries are examined.
                    val olBean = Gson().fromJson(t.toString(), OuListBean::class.java)
                    ServiceLocator.get(ICommonInfoProvider::class.java)
                        .setUserInfo(t.toString())
                    ServiceLocator.get(ICommonInfoProvider::class.java).setLoginState(true)
                    // Throws if oulist is absent. Each entry without legalusertype appends its own
                    // parameters to params, which is reset to its base value for each entry.
                    for (it in olBean.oulist!!) {
                        params.setLength(0)
                        params.append("fromNactive=1")
                        if (it?.legalusertype == null) {
                            params.append("&ouguid=${it?.ouguid}")
                            params.append("&usertype=L")
                            params.append("&userguid=${it?.userGuid}")
                            // isenabled comes from the bean, not from the entry, so every entry
                            // without a legalusertype takes the same branch: "2" posts (2,
                            // params), "1" runs the skip check as L, and any other value posts
                            // nothing.
                            when (olBean.isenabled.toString()) {
                                "2" -> loginResult.dispatchValue(Pair(2, params.toString()))
                                "1" -> handleSkipCheck("L", params.toString())
                            }
                        } else {
                            // The first entry with a non-empty legalusertype runs the skip check
                            // as O and ends the loop, so later entries are never examined. An
                            // entry whose legalusertype is empty is passed over.
                            if (it?.legalusertype?.length!! > 0) {
                                params.append("&ouguid=${it?.ouguid}")
                                params.append("&usertype=O")
                                handleSkipCheck("O", params.toString())
                                return
                            }
                        }
                    }
                }
            })
    }

    @SuppressLint("AutoDispose")
    fun queryAccountInfo(pristring: String?, usertype: String?, callback: ResponseCallback<JsonObject>) {
        AccountRequests.getAccountStatus(pristring, usertype)
            ?.compose(SchedulerProvider.applySchedulers())
            ?.subscribe(SkipCheckCallbackAdapter(callback))
    }

    @SuppressLint("AutoDispose")
    fun queryBindInfo(pristring: String?, usertype: String?, callback: ResponseCallback<JsonObject>) {
        AccountRequests.requestSmsCode(pristring, usertype)
            ?.compose(SchedulerProvider.applySchedulers())
            ?.subscribe(BindCallbackAdapter(callback))
    }

    @SuppressLint("AutoDispose")
    fun queryCertInfo(pristring: String?, usertype: String?, code: String?, callback: ResponseCallback<JsonObject>) {
        AccountRequests.loginWithSmsCode(pristring, usertype, code)
            ?.compose(SchedulerProvider.applySchedulers())
            ?.subscribe(CertCallbackAdapter(callback))
    }

    @SuppressLint("AutoDispose")
    fun fetchRegisterCode(pristring: String?, area: String?, usertype: String?, code: String?, callback: ResponseCallback<JsonObject>) {
        // verifySmsCode takes code before usertype, an order that differs from this method's
        // parameters.
        AccountRequests.verifySmsCode(pristring, area, code, usertype)
            ?.compose(SchedulerProvider.applySchedulers())
            ?.subscribe(IdentityCallbackAdapter(callback))
    }

    @SuppressLint("AutoDispose")
    fun handleSkipCheck(usertype: String?, params: String) {
        AccountRequests.initData?.compose(SchedulerProvider.applySchedulers())?.subscribe(object : ApiObserver<JsonObject>() {
            override fun onError(code: Int, msg: String?, data: JsonObject?) {
                loginResult.dispatchValue(Pair(-1, msg ?: ""))
            }

            override fun onSuccess(t: JsonObject?) {
                val si = Gson().fromJson(t.toString(), SkipIdentity::class.java)
                // A skipcheckidentity of "1" finishes with (0, "") whatever the usertype.
                // Otherwise O, L and P map to 4, 3 and 1, and any other usertype, or a null bean,
                // posts nothing unless it is O, L or P.
                if (si?.skipcheckidentity == "1") {
                    loginResult.dispatchValue(Pair(0, ""))
                } else {
                    when (usertype) {
                        "O" -> loginResult.dispatchValue(Pair(4, params))
                        "L" -> loginResult.dispatchValue(Pair(3, params))
                        "P" -> loginResult.dispatchValue(Pair(1, params))
                    }
                }
            }
        })
    }

    @SuppressLint("AutoDispose")
    fun submitLogin(dpString: String?, disString: String?, dcString: String?, dString: String?, usertype: String) {
        AccountRequests.loginWithPassword(dpString, disString, dcString, dString, usertype)?.compose(SchedulerProvider.applySchedulers())
            ?.subscribe(object : ApiObserver<JsonObject>() {
                override fun onError(code: Int, msg: String?, data: JsonObject?) {
                    loginResult.dispatchValue(Pair(-1, msg ?: ""))
                }

                override fun onSuccess(t: JsonObject?) {
                    // The whole success body, as text, is used as the token.
                    fetchTokenAndRoute(t.toString(), usertype)
                }

            })
    }
}
