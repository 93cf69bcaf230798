/*
 * Login-page presenter that forwards phone checks and SMS-code requests to a PhoneExistChecker
 * built from the host fragment, and reports SMS results to the view. onDestroy drops all three
 * references, after which every call becomes a no-op through the safe calls.
 */
package com.quaralia.workarea.presenter

import com.quaralia.workarea.impl.ICstLogin
import unnamed.HostFragment
import unnamed.LoginView
import unnamed.PhoneCheckApi
import unnamed.PhoneExistChecker

/**
 * 登录页面Presenter
 */
open class CstLoginActivityPresenter(control: HostFragment?, view: LoginView?) : ICstLogin.IPresenter {
    var control: HostFragment? = control
    var view: LoginView? = view
    var model: PhoneCheckApi? = PhoneExistChecker(control)

    /**
     * 检测手机号用户是否存在
     * @param phoneNumber 手机号
     */
    override fun checkMobileIsExist(
        phoneNumber: String,
        userType: String,
        callback: (Int, String?) -> Unit
    ) {
        // Passes the caller's callback through unchanged; nothing is called back once model is
        // null.
        model?.checkMobileIsExist(phoneNumber, userType, callback)
    }

    /**
     * 获取短信验证码
     * @param phoneNumber 手机号
     */
    override fun getSMSCode(phoneNumber: String) {
        // Result code 1 counts as success; any other code, with its message, goes to the error
        // display.
        model?.sendSmsCode(phoneNumber) { code: Int, msg: String ->
            if (code == 1) {
                view?.showSendCodeSuccess()
            } else {
                view?.showSendCodeError(code, msg)
            }
        }
    }

    /**
     * 销毁控制器
     */
    override fun onDestroy() {
        if (control != null) {
            control = null
        }
        if (view != null) {
            view = null
        }
        if (model != null) {
            model = null
        }
    }

    /**
     * 启动
     */
    override fun start() {

    }
}
