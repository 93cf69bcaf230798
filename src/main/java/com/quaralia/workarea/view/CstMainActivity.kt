/*
 * Extends the main screen with two features. When the tab adapter has more than four tabs, the
 * third tab's own icons and click listener are blanked, and a larger floating icon centred over
 * the bottom bar takes its clicks. Scheme parameters arriving as a JSON extra are routed at once
 * when the user is logged in. Otherwise they are held, the login page is opened for request 10002,
 * and onActivityResult replays them after a successful login.
 */
package com.quaralia.workarea.view

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import com.quaralia.app.bean.TabsBean
import com.quaralia.app.view.MainActivity
import com.quaralia.mobileframe.wssb.citypass.njnqt.R
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.workarea.project.bean.SchemeParams
import com.quaralia.workplatform.service.provider.IWplPageJumpServiceProvider
import com.google.gson.Gson
import com.eldero.android.jssdklib.ElderoJSSDK
import com.eldero.android.jssdklib.intent.WebviewCountActivity
import com.eldero.android.utils.Constant
import com.eldero.android.utils.ElderoJSSDKUtil
import org.json.JSONObject
import unnamed.DensityUtil
import org.greenrobot.eventbus.EventBus
import androidx.annotation.Keep
import unnamed.MessageCenter
import unnamed.MessageEvent
import unnamed.PrefsStore
import unnamed.ServiceLocator
import unnamed.WplRouter
import java.util.HashMap

@Keep
open class CstMainActivity : MainActivity() {

    private val pageJumpService2 = ServiceLocator.get(IWplPageJumpServiceProvider::class.java)

    /**
     * Set only while logged out. A second scheme intent arriving before login returns overwrites
     * it.
     */
    private var pendingSchemeParams: SchemeParams? = null

    /**
     * Index of the tab the floating icon stands in for; resetTabIcons blanks the same hard-coded
     * index 2.
     */
    private var tabPosition = 2
    /**
     * Assigned only inside addYmtIcon when there are more than four tabs; reading it in any other
     * case throws.
     */
    lateinit var ymtIcon: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addYmtIcon()
        handleSchemeIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the new intent, from which handleSchemeIntent then
        // removes the extra.
        setIntent(intent)
        handleSchemeIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Repeated on every resume, so the third tab stays blank and without its own listener
        // whenever the screen returns.
        resetTabIcons()
    }

    open fun addYmtIcon() {
        // With five tabs (indexes 0 to 4), index 2 is the middle one, which matches the
        // CENTER_HORIZONTAL rule below; with four or fewer tabs nothing is added.
        tabAdapter?.takeIf { it.count > 4 }?.let {
            resetTabIcons()
            ymtIcon = ImageView(this).apply {
                setBackgroundResource(R.mipmap.icon_citypass_bottom_tab_adapter_ymt)
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
            val layoutParams = RelativeLayout.LayoutParams(
                this@CstMainActivity.resources.getDimensionPixelSize(R.dimen.cst_home_tabbar_ymt_width),
                this@CstMainActivity.resources.getDimensionPixelSize(R.dimen.cst_home_tabbar_ymt_height)
            )
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            // The 20dp bottom margin lifts the icon above the bottom edge of the container.
            layoutParams.bottomMargin = DensityUtil.dp2px(20f)
            binding.bottomContainer.addView(ymtIcon, layoutParams)
            ymtIcon.setOnClickListener {
                // Assumes the main page entry at index 2 is a TabsBean; any other type throws
                // ClassCastException on click.
                val tabsBean = presenter.getMainModel().mainPage[tabPosition] as TabsBean
                // The tab's android and minih5 values are posted on the EventBus on every click,
                // before the navigation choice is made.
                val bean = MessageEvent(0x00009003)
                val map = HashMap<String, Any>()
                map["android"] = tabsBean.android
                map["minih5"] = tabsBean.minih5
                bean.data = map
                EventBus.getDefault().post(bean)
                // For a login-required tab, when canJump returns true, the index is stored in
                // pendingTabIndex and the presenter selects the tab by guid; otherwise the pager
                // switches straight to index 2 without animation.
                if (tabsBean.isclickneedlogin == 1 && this@CstMainActivity.pageJumpService2.canJump(
                        this@CstMainActivity
                    )
                ) {
                    this@CstMainActivity.pendingTabIndex = this@CstMainActivity.tabPosition
                    presenter.setSelectTabGuid(tabsBean.tabguid)
                } else {
                    binding.viewPager.setCurrentItem(tabPosition, false)
                }
            }
        }
    }

    open fun resetTabIcons() {
        tabAdapter?.takeIf { it.count > 4 }?.let {
            // Removes the click listener from the third child of ll_tab so taps there no longer
            // trigger the original tab; each safe call tolerates a missing view.
            binding.tabBar.findViewById<android.view.ViewGroup>(R.id.ll_tab)?.getChildAt(2)?.setOnClickListener(null)
            val tabItemBean = it.getItem(2)
            // Alpha 0 hides both icons but keeps their layout space, so the tab positions do not
            // shift.
            tabItemBean.selectedIcon.setAlpha(0f)
            tabItemBean.unselectedIcon.setAlpha(0f)
        }
    }

    fun initJSSDK() {
        // Initialises only while the URL constant is empty, so repeated jsapp launches initialise
        // once; the app id and secret are read from the prefs store.
        if (Constant.JSSDK_HTTP_URL.isNullOrEmpty()) {
            ElderoJSSDK.initJSSDK(application, getString(R.string.jssdk_url))
            Constant.init(
                PrefsStore.getString(MessageCenter.getJssdkAppIdKey()),
                PrefsStore.getString(MessageCenter.getJssdkSecretKey())
            )
        }
    }


    fun handleSchemeIntent(intent: Intent?) {
        val jsonStr = intent?.getStringExtra("extra_scheme_params")
        if (jsonStr.isNullOrEmpty()) return
        // Removing the extra means a later pass over the same intent object returns early instead
        // of routing twice.
        intent?.removeExtra("extra_scheme_params")

        try {
            // Malformed JSON throws here, is caught below, and the request is dropped.
            val params = Gson().fromJson(jsonStr, SchemeParams::class.java)
            if (ServiceLocator.get(ICommonInfoProvider::class.java).isLogin()) {
                routeSchemeParams(params)
            } else {
                // Stored before navigating; the request code 10002 must match the check in
                // onActivityResult.
                pendingSchemeParams = params
                PageRouter.getsInstance()
                    .build("/activity/loginaccount/new")
                    .withBoolean("needCheckUpdate", false)
                    .navigation(this@CstMainActivity, 10002)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun routeSchemeParams(params: SchemeParams) {
        // Any type other than h5 or jsapp is ignored.
        when (params.type) {
            "h5" -> {
                WplRouter.openWebPage(this@CstMainActivity, params.url)
            }

            "jsapp" -> {
                initJSSDK()
                transmitUserInfo()
                // Null fields get the same defaults the scheme router uses: "0" for isGoBack and
                // topType, "lxsjssdk" for userAgent.
                WebviewCountActivity.intentActivity(
                    this@CstMainActivity,
                    params.url,
                    params.title ?: "",
                    params.ename ?: "",
                    params.isGoBack ?: "0",
                    params.topType ?: "0",
                    params.appId ?: "",
                    params.userAgent ?: "lxsjssdk"
                )
            }
        }
    }

    fun transmitUserInfo() {
        val commonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)
        val token = commonInfoProvider.getToken().optString("access_token")
        val userType = commonInfoProvider.getUserInfo().optString("usertype")
        var userTypeValue = 1
        try {
            // For example, "2" gives 2, while "" or "abc" keeps 1. The JSON below still carries
            // the original string.
            userTypeValue = userType.toInt()
        } catch (e: Exception) {
            // 非数字时保持默认值 1
        }
        val userInfo = JSONObject().apply {
            put("token", token)
            put("userType", userType)
        }
        ElderoJSSDKUtil.TransmittingUserInfo(userInfo.toString(), userTypeValue)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled login leaves pendingSchemeParams in place until a later scheme intent
        // overwrites it.
        if (requestCode == 10002 && resultCode == RESULT_OK) {
            pendingSchemeParams?.let {
                // Cleared before routing so a repeated result cannot replay the same parameters.
                pendingSchemeParams = null
                routeSchemeParams(it)
            }
        }
    }
}
