/*
 * Device-check page listing the ways to trust this device: the face and SMS rows appear only when
 * the isface and isphone extras allow them, while the device-code and other-way rows are always
 * shown. Face and SMS go through the presenter, which answers through the view callbacks. The
 * other rows open pages for a result with REQUEST_NEXT. On a successful check the page marks the
 * user as logged in, routes to the main screen, returns RESULT_OK and closes.
 */
package com.quaralia.app.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.quaralia.app.R
import com.quaralia.app.impl.ILoginDeviceCheck
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.baseactivity.FrmBaseActivity
import unnamed.ComponentFactory
import unnamed.LoginDeviceCheckView
import unnamed.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import unnamed.SettingRows
import unnamed.WplAuthManager

/**
 * A login from a device the account does not trust yet (error 1001): the user proves it by face,
 * by an SMS code to the bound phone (then logs in on the SMS page) or by a device code from
 * another of the user's devices. Extras: loginid, isphone, isface, phone (masked), pwd.
 */
@Route(path = "/activity/logindevicecheck")
open class LoginDeviceCheckActivity : FrmBaseActivity(), LoginDeviceCheckView {

    private var presenter: ILoginDeviceCheck.IPresenter? = null
    /**
     * Both read the intent each time and give an empty string when the extra is missing.
     */
    private val loginId get() = intent.getStringExtra("loginid").orEmpty()
    private val phone get() = intent.getStringExtra("phone").orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageControl.setTitle(getString(R.string.device_check_title))
        val page = SettingRows.page(this) { setLayout(it) }
        SettingRows.row(page, getString(R.string.device_check_tip))
        // Created before the rows, so their click handlers find it.
        presenter = ComponentFactory.create("LoginDeviceCheckPresenter", pageControl, this) as ILoginDeviceCheck.IPresenter
        presenter?.start()
        if (intent.getBooleanExtra("isface", false)) {
            SettingRows.row(page, getString(R.string.device_check_face)) {
                showLoading()
                presenter?.addReliableByFace(loginId)
            }
        }
        if (intent.getBooleanExtra("isphone", false)) {
            SettingRows.row(page, getString(R.string.device_check_sms), phone) {
                showLoading()
                // The phone is set on the presenter before the code is requested.
                presenter?.setPhone(phone)
                presenter?.getSmsCode(loginId)
            }
        }
        SettingRows.row(page, getString(R.string.device_check_code)) {
            PageRouter.getsInstance().build("/activity/logindevicecode").withString("loginid", loginId)
                .withString("pwd", intent.getStringExtra("pwd")).navigation(this, REQUEST_NEXT)
        }
        SettingRows.row(page, getString(R.string.change_other_login_way)) {
            PageRouter.getsInstance().build("/activity/loginwaystip").withInt("ways", 4).navigation(this, REQUEST_NEXT)
        }
    }

    override fun onCheckSuccess() {
        hideLoading()
        // The check signed the user in (token and user info): set before the main screen opens.
        ServiceLocator.get(ICommonInfoProvider::class.java).setLoginState(true)
        WplAuthManager.routeToMainIfNeeded(this)
        // RESULT_OK lets the password login, which opened this page with request 1003, close as
        // well.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCheckFailed() {
        hideLoading()
        toast(getString(R.string.login_fail))
    }

    /**
     * The code itself is not used here; the SMS page is opened with the same phone, loginid and
     * pwd.
     */
    override fun showSmsCode(code: String?) {
        hideLoading()
        PageRouter.getsInstance().build("/activity/loginsmsvalidate").withString("phone", phone).withString("loginid", loginId)
            .withBoolean("isphonelogin", true).withString("pwd", intent.getStringExtra("pwd")).navigation(this, REQUEST_NEXT)
    }

    override fun showSmsError(msg: String?) {
        hideLoading()
        toast(msg)
    }

    /**
     * Only hides the loading state; no message is shown.
     */
    override fun onAccountLocked() = hideLoading()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A next page answering 101 closes this page as well.
        if (requestCode == REQUEST_NEXT && resultCode == 101) finish()
    }

    companion object {
        private const val REQUEST_NEXT = 1004
    }
}
