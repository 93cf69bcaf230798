/*
 * Drives the main screen's account checks and bottom tabs: each method reads the current user info
 * from the common info provider or calls an API, then publishes the outcome into one of four
 * LiveData fields that the screen reads through the getters. API subscriptions are bound to this
 * view model's scope with AutoDispose. refreshUserInfo stores fresh user info, reruns
 * checkPwdModify and announces the refresh on the EventBus, while gesture and binding results go
 * to persistent stores rather than LiveData.
 */
package unnamed

import android.text.TextUtils
import com.quaralia.app.R
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.workplatform.features.main.WplTabBean
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import com.uber.autodispose.AutoDispose

open class MainViewModel : BaseViewModel() {

    val commonInfoProvider =
        ServiceLocator.get(ICommonInfoProvider::class.java)

    /**
     * Message text paired with whether the prompt blocks the user.
     */
    private val pwdModifyLiveData = SingleLiveData<Pair<String, Boolean>>()
    private val agreementVersionLiveData = SingleLiveData<String>()
    /**
     * Trimmed tab list plus the index to select; the list is null and the index -1 when no usable
     * tab cache exists.
     */
    private val tabListLiveData = SingleLiveData<Pair<MutableList<WplTabBean>?, Int>>()
    private val errorCodeLiveData = SingleLiveData<Int>()

    open fun checkPwdModify(isLogin: Boolean) {
        val forceModifyPwd = commonInfoProvider.userInfo.optString("forcemodifypwd")
        val pwdModifyMode = commonInfoProvider.userInfo.optString("pwdmodifymode")
        val mode = NumberParser.parseIntOrDefault(pwdModifyMode, 0)
        // pwdmodifymode takes priority over forcemodifypwd: 1 and 2 choose the initial-password
        // text, 1 and 3 make the prompt blocking, so 3 gives the regular-password text with
        // blocking true and 4 gives it non-blocking. Unparsable values use the fallback 0 and fall
        // through.
        if (mode in 1..4) {
            val isInitPwd = mode == 1 || mode == 2
            val isBlock = mode == 1 || mode == 3
            val mContent =
                if (isInitPwd) AppContext.get().getString(R.string.user_modify_init_pwd) else AppContext.get()
                    .getString(R.string.user_modify_regular_pwd)
            pwdModifyLiveData.value = Pair(mContent, isBlock)
        } else if (("1" == forceModifyPwd || "true".equals(forceModifyPwd, ignoreCase = true))) {
            if (isLogin) {
                pwdModifyLiveData.value =
                    Pair(AppContext.get().getString(R.string.user_modify_init_pwd), false)
            }
        }
    }

    open fun fetchAgreementVersion() {
        // If get returns null no request is made; failures are ignored and the LiveData stays
        // unchanged.
        AgreementRepository.get()?.compose(SchedulerProvider.switchSchedulers())
            ?.`as`(AutoDispose.autoDisposable(this))
            ?.subscribe(object : ApiObserver<JsonObject?>() {
                override fun onSuccess(result: JsonObject?) {
                    if (result != null && result.has("agreementVersion")) {
                        // JsonElement.toString returns the element's JSON text, so a string value
                        // is published with its surrounding quotes.
                        val agreementVersion = result.get("agreementVersion").toString()
                        agreementVersionLiveData.value = agreementVersion
                    }
                }

                override fun onFailure(errorCode: Int, errorMsg: String, result: JsonObject) {
                }
            })
    }

    fun getErrorCodeLiveData(): SingleLiveData<Int> {
        return errorCodeLiveData
    }

    fun getPwdModifyLiveData(): SingleLiveData<Pair<String, Boolean>> {
        return pwdModifyLiveData
    }

    fun getAgreementVersionLiveData(): SingleLiveData<String> {
        return agreementVersionLiveData
    }

    // 获取 当前选中的索引
    open fun postSelectedTab(selectTabCode: String) {
        var mSelectedIndex = -1
        val mPlugCacheTabJson = StartupParamsStore.getTabList()
        if (!TextUtils.isEmpty(mPlugCacheTabJson)) {
            // The TypeToken subclass keeps the generic element type, so Gson builds WplTabBean
            // objects.
            val mListType = TabBeanListType().type
            var mAllTabBeanList: MutableList<WplTabBean>? =
                Gson().fromJson(JsonParser.parseString(mPlugCacheTabJson), mListType)
            //底部Tab超出上限时截断
            mAllTabBeanList?.let {
                // Tabs past the configured maximum are dropped from the end, so the remaining ones
                // keep their order.
                while (it.size > AppSessionManager.maxTabCount) {
                    it.removeAt(it.size - 1)
                }
            }
            var defaultSelectedIndex = 0
            var hasFindDefault = false
            var findPreviousSelected = -1
            mAllTabBeanList?.let {
                // Selection order is the tab whose tabguid matches selectTabCode (the last one if
                // several match), else the first tab with ismaindefault 1, else index 0. With tabs
                // A, B(default), C, the code of C gives 2 and an unknown code gives 1.
                for (index in it.indices) {
                    val tabBean = it[index]
                    if (TextUtils.equals(selectTabCode, tabBean.tabguid)) {
                        findPreviousSelected = index
                    }
                    if (tabBean.ismaindefault == 1 && !hasFindDefault) {
                        hasFindDefault = true
                        defaultSelectedIndex = index
                    }
                }
                mSelectedIndex = if (findPreviousSelected == -1) {
                    defaultSelectedIndex
                } else {
                    findPreviousSelected
                }
            }
            tabListLiveData.setValue(Pair<MutableList<WplTabBean>?, Int>(mAllTabBeanList, mSelectedIndex))
        } else {
            tabListLiveData.setValue(Pair<MutableList<WplTabBean>?, Int>(null, mSelectedIndex))
        }
    }

    fun getTabListLiveData(): SingleLiveData<Pair<MutableList<WplTabBean>?, Int>> {
        return tabListLiveData
    }

    open fun refreshUserInfo() {
        // Skipped entirely while an account switch is pending, and also when the contact plugin is
        // off.
        if (!WplAuthManager.shouldChangeAccount) {
            //刷新用户个人信息
            if (commonInfoProvider.pluginEnable("contact")) {
                val jsonParam = HashMap<String, String>()
                jsonParam["method"] = "getuserinfo"
                jsonParam["photourl_optimize"] = "1"
                PluginRouter.getInstance()
                    .invokeByPath(
                        AppContext.get(),
                        "contact.provider.serverOperation",
                        jsonParam,
                        object : ResponseCallback<JsonObject?> {
                            override fun onResponse(`object`: JsonObject?) {
                                val newUserInfo = `object`?.toString()
                                val oldUserInfo = commonInfoProvider.userInfo.toString()
                                // The new info is stored and the session reloaded before
                                // checkPwdModify(false) runs, so the check sees fresh values;
                                // passing false means the force flag alone raises no prompt.
                                commonInfoProvider.setUserInfo(newUserInfo)
                                UserSession.get().reload()
                                checkPwdModify(false)
                                // The change event is posted only when the JSON text differs,
                                // while the other event is posted on both success and failure, so
                                // listeners hear the end of every refresh that was sent.
                                if (oldUserInfo != newUserInfo) {
                                    EventBus.getDefault().post(EventMessage(28673))
                                }
                                EventBus.getDefault().post(EventMessage(24577))
                            }

                            override fun onFailure(
                                errorCode: Int,
                                errorMsg: String?,
                                `object`: JsonObject?
                            ) {
                                EventBus.getDefault().post(EventMessage(24577))
                            }
                        })
            }
        }
    }

    open fun checkHotStart() {
        // Success is ignored; only a failure code is published to errorCodeLiveData.
        AppApi.submitLoginInfo(false).compose(SchedulerProvider.switchSchedulers())
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe(object : ApiObserver<JsonObject?>() {
                override fun onSuccess(result: JsonObject?) {}
                override fun onFailure(errorCode: Int, errorMsg: String, `object`: JsonObject) {
                    getErrorCodeLiveData().value = errorCode
                }
            })
    }

    open fun checkGesturePassword() {
        if (GestureChecker.isGestureEnabled()) {
            // Runs only when gesture login is enabled; GesturePasswordCallback stores the server's
            // flag.
            NetworkApi.get()?.compose(SchedulerProvider.switchSchedulers(false))
                ?.`as`(AutoDispose.autoDisposable(this))
                ?.subscribe(GesturePasswordCallback())
        }
    }

    open fun loadBindingStatus() {
        // Runs only outside production; the login id sent also keys the stored binding flags.
        if (!AppEnvironment.isProduction()) {
            val loginId = commonInfoProvider.userInfo.optString("loginid")
            AppApi.checkAppVersion(loginId)?.compose(SchedulerProvider.switchSchedulers())
                ?.`as`(AutoDispose.autoDisposable(this))
                ?.subscribe(BindingStatusCallback(loginId))
        }
    }

    private class TabBeanListType : TypeToken<MutableList<WplTabBean>>()

    class GesturePasswordCallback : ApiObserver<JsonObject>() {
        override fun onSuccess(result: JsonObject?) {
            if (result != null) {
                // The server boolean is stored as "1" or "0".
                val enableGesturePassword =
                    if (result["enablegesturepassword"].asBoolean) "1" else "0"
                GesturePasswordStore.save(enableGesturePassword)
            }
        }

        override fun onFailure(code: Int, msg: String?, `object`: JsonObject?) {}
    }

    private class BindingStatusCallback(private val loginId: String) :
        ApiObserver<JsonObject?>() {
        override fun onSuccess(result: JsonObject?) {
            if (result != null) {
                // A missing field or any value other than 1 counts as unbound; for login id "abc"
                // the results are stored as "true" or "false" under "abc_isPhone" and
                // "abc_isFace".
                val phoneBind =
                    result.has("cellphonebinding") && result["cellphonebinding"].asInt == 1
                val faceBind = result.has("facebinding") && result["facebinding"].asInt == 1
                PrefsStore.putString("${loginId}_isFace", faceBind.toString())
                PrefsStore.putString("${loginId}_isPhone", phoneBind.toString())
            }
        }

        override fun onFailure(code: Int, msg: String, `object`: JsonObject) {}
    }
}
