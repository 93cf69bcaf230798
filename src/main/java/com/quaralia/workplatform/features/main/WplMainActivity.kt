/*
 * Runs the main screen: a drawer layout holding a non-swipeable ViewPager of tabs, a bottom tab
 * bar and a left drawer panel. initData and observeData start the view model's loads, and its
 * LiveData callbacks route the results into showMainTabs, the password prompt, the privacy-version
 * check and the lock-status alerts. EventBus messages, delivered on the main thread, clear
 * cookies, rebuild or refresh pages, toggle push and refresh user info. A rebuild is deferred
 * through pendingRefresh while the activity is not visible. pendingTabIndex and pendingTabGuid,
 * set by the nested TabClickListener, carry a tab that needs login across the login; they are
 * applied on a later event or dropped in onResume.
 */
package com.quaralia.workplatform.features.main

import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.quaralia.app.R
import com.quaralia.appboot.utils.ClearDataUtil
import com.quaralia.core.net.NetWorkStateReceiver
import com.quaralia.core.util.EpointAppManager
import com.quaralia.ec.view.ECWebFragment
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.pagerouter.core.Warehouse
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.workplatform.base.WplBaseActivity
import com.quaralia.workplatform.service.provider.IWplDelegatorServiceProvider
import com.quaralia.workplatform.service.provider.IWplMainViewServiceProvider
import com.quaralia.workplatform.service.provider.IWplPageJumpServiceProvider
import com.quaralia.workplatform.service.provider.IWplPrivacyServiceProvider
import com.quaralia.workplatform.service.provider.IWplPushServiceProvider
import kotlin.system.exitProcess
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityConfig
import unnamed.WplLoginFlow
import unnamed.ActivityMainBinding
import unnamed.AppLockChecker
import unnamed.AppUpdater
import unnamed.DialogUtil
import unnamed.EventMessage
import unnamed.FeatureSwitch
import unnamed.GestureChecker
import androidx.annotation.Keep
import unnamed.LoginUtils
import unnamed.MainMineFragment
import unnamed.MainViewModel
import unnamed.PeripheralManager
import unnamed.PrefsStore
import unnamed.PrivacyDialogFragment
import unnamed.ServiceLocator
import unnamed.StatusBarHelper
import unnamed.StringChecker
import org.greenrobot.eventbus.Subscribe
import unnamed.TabBarPresenter
import unnamed.TabBarBinding
import unnamed.TabListener
import unnamed.UserCenterFragment
import unnamed.WeexFragment
import unnamed.WplNoticeHelper
import org.greenrobot.eventbus.EventBus
import androidx.core.content.ContextCompat
import kotlin.UninitializedPropertyAccessException
import android.widget.LinearLayout

/**
 * The page router opens this activity by this path. The open members let a subclass replace single
 * steps of the setup.
 */
@Route(path = "/activity/mainActivity")
@Keep
open class WplMainActivity : WplBaseActivity() {

    /**
     * Inflated on first access. initView attaches its drawer layout to rootBinding.container, and
     * every later reader gets that same instance.
     */
    val mainBinding: ActivityMainBinding by lazy {
        ActivityMainBinding.inflate(layoutInflater)
    }
    /**
     * Inflated separately and added into mainBinding.tabBarContainer in initView. createWorkView
     * receives it to build the tab controller.
     */
    val tabBarBinding: TabBarBinding by lazy {
        TabBarBinding.inflate(layoutInflater)
    }
    val viewModel: MainViewModel by lazyViewModel {
        MainViewModel::class.java
    }
    /**
     * The providers are looked up from ServiceLocator when the activity is constructed.
     * stateRecorder drives the navigation and home-page steps in onResume.
     */
    private val stateRecorder = ServiceLocator.get(IWplDelegatorServiceProvider::class.java).getDelegator()

    private val mainViewProvider = ServiceLocator.get(IWplMainViewServiceProvider::class.java)
    private val commonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)
    private val privacyProvider = ServiceLocator.get(IWplPrivacyServiceProvider::class.java)
    /**
     * Public because TabClickListener calls canJump on it.
     */
    val pageJumpProvider = ServiceLocator.get(IWplPageJumpServiceProvider::class.java)
    private val pushProvider = ServiceLocator.get(IWplPushServiceProvider::class.java)

    /**
     * Passed to viewModel.postSelectedTab in initData and refreshPages. TabClickListener sets it
     * for a tab that needs login, and onResume empties it when that pending tab is dropped.
     */
    private var pendingTabGuid = ""

    /**
     * Tab index held back by TabClickListener until login; -1 means none. It is applied and reset
     * on event 36866, and reset in onResume while the user is still logged out.
     */
    private var pendingTabIndex = -1
    /**
     * Last status-bar text color applied. Because it starts at Color.WHITE, updateBarTextColor
     * ignores white until another color has been set.
     */
    private var barTextColor = Color.WHITE

    /**
     * Created on the first showLeftDrawer. It stays null when the router returns a fragment type
     * this class does not add, so a later call tries again.
     */
    private var drawerFragment: Fragment? = null

    /**
     * Non-null only while more than one tab is shown; showMainTabs creates or clears it.
     */
    var tabController: TabListener? = null
        private set

    /**
     * Set when a refresh event arrives while the activity is hidden; onResume consumes it and
     * rebuilds.
     */
    private var pendingRefresh = false

    var pagerAdapter: WplMainPagerAdapter? = null

    private var networkReceiver: NetWorkStateReceiver? = null


    /**
     * True from onStart/onResume until onStop or onSaveInstanceState. onReceiveMsg reads it to
     * decide between refreshing now and deferring.
     */
    private var isVisible = true

    /**
     * Evaluated once. The extra may arrive as an Int or a String, and getIntExtra yields the
     * default 0 for a String extra, so the "1" string comparison covers that case.
     */
    val isFromLogin: Boolean by lazy {
        intent != null && intent.hasExtra("fromlogin") && (intent.getIntExtra("fromlogin", 0) == 1 || (intent.getStringExtra(
            "fromlogin"
        ) == "1"))
    }

    /**
     * Share of the screen width given to the drawer; for example, a 1080 px screen gives 1080 *
     * 0.8 = 864 px.
     */
    private var widthRate = 0.8

    private var loadingDialog2: AppUpdater? = null
    override fun createConfig(): ActivityConfig {
        return ActivityConfig(false, false)
    }

    /**
     * When z is true the cancel text is null, so only confirm is offered. The
     * "showing_check_paw_key" extra on the activity's intent stops a second dialog while one is
     * open, and both buttons clear it again.
     */
    open fun showTipDialog(tipMessage: String, z: Boolean) {
        val cancelMessage = if (!z) getString(R.string.cancel) else null
        val intent = intent
        if (!intent.getBooleanExtra("showing_check_paw_key", false)) {
            intent.putExtra("showing_check_paw_key", true)
            DialogUtil.showConfirm(
                this,
                getString(R.string.prompt),
                tipMessage,
                !z,
                getString(R.string.confirm),
                cancelMessage,
                { _: DialogInterface?, _: Int ->
                    navigatePasswordPage(intent, z)
                }
            ) { _: DialogInterface?, _: Int ->
                resetCheckPawFlag(intent)
            }
        }
    }

    /**
     * Runs an update check that shows progress and suppresses the "no update" toast; initData
     * calls it only when the screen was not opened from login.
     */
    open fun showProgressDialog() {
        loadingDialog2 = AppUpdater(this).also { it.setShowProgress(true) }.also { it.setShowNoUpdateToast(false) }
        loadingDialog2?.checkUpdate()
    }


    /**
     * Clears the guard flag so a later prompt can appear. With a gesture password set, it opens
     * the gesture setup page (back allowed when z is false); otherwise it opens the
     * change-password page with is_force_modify_pwd set to z.
     */
    private fun navigatePasswordPage(intent: Intent, z: Boolean) {
        intent.putExtra("showing_check_paw_key", false)
        if (GestureChecker.hasGesturePassword()) {
            PageRouter.getsInstance().build("/activity/setPasswordActivity")
                .withTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom)
                .withBoolean("isAllowGoBack", !z).navigation(this)
        } else {
            PageRouter.getsInstance().build("/activity/changepwd").withBoolean("is_force_modify_pwd", z)
                .navigation(this)
        }
    }

    private fun resetCheckPawFlag(intent: Intent) {
        intent.putExtra("showing_check_paw_key", false)
    }

    /**
     * The observers are bound to this activity's lifecycle, and each forwards to an open method
     * that a subclass can override.
     */
    override fun observeData() {
        viewModel.getPwdModifyLiveData().observe(this, this::onTipPromptRequested)
        viewModel.getAgreementVersionLiveData().observe(this, this::onPrivacyVersionChanged)
        viewModel.getTabListLiveData().observe(this, this::onTabsLoaded)
        viewModel.getErrorCodeLiveData().observe(this, this::onLockStatusChanged)
    }

    private fun onTipPromptRequested(pair: Pair<String, Boolean>) {
        showTipDialog(pair.first, pair.second)
    }

    private fun onPrivacyVersionChanged(version: String) {
        checkPrivacyVersion(version)
    }

    /**
     * pair.first is the tab list (null or empty shows the status page) and pair.second is the
     * initial index.
     */
    private fun onTabsLoaded(pair: Pair<List<WplTabBean>?, Int>) {
        showMainTabs(pair.first, pair.second)
    }

    private fun onLockStatusChanged(status: Int) {
        handleLockStatus(status)
    }

    /**
     * An existing ECWebFragment drawer is resumed to refresh it. When none exists yet, a logged-in
     * user gets the provider's fragment. Otherwise the router builds the user center, and only a
     * UserCenterFragment or MainMineFragment is added to the container; any other result is
     * discarded back to null.
     */
    open fun showLeftDrawer(rate: Double) {
        (drawerFragment as? ECWebFragment)?.onResume()
        if (drawerFragment == null) {
            if (pageJumpProvider.isLoggedIn()) {
                drawerFragment = pageJumpProvider.getFragment()
                supportFragmentManager.beginTransaction()
                    .also { it.add(R.id.fl_left_drawer_container, drawerFragment!!) }.commit()
            } else {
                drawerFragment =
                    PageRouter.getsInstance().build("/fragment/usercenter").withDouble("width_rate", rate)
                        .withBoolean("show_logout", true).withBoolean("is_drawer", true).navigation() as? Fragment
                if (drawerFragment is UserCenterFragment || drawerFragment is MainMineFragment) {
                    val fragment = drawerFragment as Fragment
                    supportFragmentManager.beginTransaction()
                        .also { it.add(R.id.fl_left_drawer_container, fragment) }.commit()
                } else {
                    drawerFragment = null
                }
            }
            // When the drawer opens, the org list is reloaded only if it is currently visible in
            // the mine or user-center fragment.
            mainBinding.drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
                override fun onDrawerOpened(drawerView: View) {
                    super.onDrawerOpened(drawerView)
                    if (drawerFragment is MainMineFragment) {
                        (drawerFragment as? MainMineFragment)?.binding?.also { ouBinding ->
                            if (ouBinding.flOuList.visibility == View.VISIBLE) {
                                (drawerFragment as MainMineFragment).refreshOuInfo()
                            }
                        }
                    } else if (drawerFragment is UserCenterFragment) {
                        (drawerFragment as? UserCenterFragment)?.binding?.also { ouBinding ->
                            if (ouBinding.flOuList.visibility == View.VISIBLE) {
                                (drawerFragment as UserCenterFragment).refreshOuInfo()
                            }
                        }
                    }
                    updateBarTextColor(barTextColor)
                }
            })
        }
    }


    /**
     * Clamps the index into range, so with 3 tabs an index of 5 or -1 both become 0. The adapter
     * is created once and then only updated. setCurrentItem is called with false, so the page
     * switches without animation.
     */
    open fun setupTabs(mainTabList: List<WplTabBean>, index: Int) {
        var targetIndex = index
        if (targetIndex < 0 || targetIndex > mainTabList.size - 1) {
            targetIndex = 0
        }
        if (pagerAdapter == null) {
            pagerAdapter = WplMainPagerAdapter(supportFragmentManager, mainTabList)
            mainBinding.viewPager.adapter = pagerAdapter
        } else {
            pagerAdapter?.updateTabs(mainTabList)
        }
        mainBinding.viewPager.setCurrentItem(targetIndex, false)
    }

    /**
     * Repeats the same clamp. Reading mainTabList[targetIndex] needs a non-empty list, which
     * showMainTabs guarantees by calling this only for more than one tab.
     */
    open fun setupTabController(mainTabList: List<WplTabBean>, index: Int) {
        tabController?.onTabsLoaded(mainTabList, TabClickListener(mainTabList, this))
        val targetIndex = if (index < 0 || index > mainTabList.size - 1) 0 else index
        tabController?.onTabSelected(targetIndex)
        updateBarTextColor(mainTabList[targetIndex].bartxtcolor)
    }

    /**
     * The receiver object is created once and reused, but it is registered again on every call.
     */
    open fun registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = NetWorkStateReceiver()
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(networkReceiver, intentFilter)
    }

    /**
     * The isRegistered check avoids registering twice, because EventBus throws on a duplicate
     * register. A screen reached from login checks whether the password must change. Any other
     * start runs the update check and refreshes user info. Push is enabled only when the screen
     * was not opened from login. The agreement version is fetched only when the privacy dialog is
     * not needed.
     */
    override fun initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        viewModel.postSelectedTab(pendingTabGuid)
        commonInfoProvider.setMainActivityAlive(true)
        if (isFromLogin) {
            viewModel.checkPwdModify(isFromLogin)
        } else {
            showProgressDialog()
            viewModel.refreshUserInfo()
        }
        pushProvider.setPushEnabled(this, !isFromLogin)
        if (!privacyProvider.needShowPrivacy(this)) {
            viewModel.fetchAgreementVersion()
        }
        viewModel.checkGesturePassword()

        if (commonInfoProvider.isLogin()) {
            StringChecker.refreshLoginState()
            // The user's new unread notices pop up as floating cards over this screen.
            WplNoticeHelper.attach(this)
            WplNoticeHelper.fetchNotices()
            // The page a link asked for before the login.
            WplLoginFlow.resumePending(this)
        }
        FeatureSwitch.load(this)
        PeripheralManager.instance.promptPending(null)

        registerNetworkReceiver()
    }

    /**
     * Sliding is disabled, so pages change only through the tab bar or code. The drawer is locked
     * closed against swipes, so openLeftDrawer is the only way to open it.
     */
    override fun initView() {
        // The drawer fills the page below the (hidden) toolbar.
        rootBinding.container.addView(mainBinding.drawerLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        mainBinding.viewPager.setCanSlide(false)

        mainBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // wvContainer is read before the web fragment may have built its view; that access
            // throws UninitializedPropertyAccessException, which is caught and printed. The tab's
            // bar color and highlight are then updated.
            override fun onPageSelected(index: Int) {
                if (pagerAdapter != null) {
                    val fragment = pagerAdapter!!.getItem(index)
                    if (fragment is ECWebFragment) {
                        try {
                            fragment.wvContainer.requestLayout()
                        } catch (s: UninitializedPropertyAccessException) {
                            s.printStackTrace()
                        }
                    }
                    updateBarTextColor(pagerAdapter!!.mainTabList[index].bartxtcolor)
                }
                tabController?.onTabSelected(index)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        mainBinding.tabBarContainer.addView(tabBarBinding.root)
        val screenWidth = LoginUtils.screenWidth(this)
        // Falls back to match-parent params when the drawer view has none, before the width is
        // overwritten.
        val layoutParams = mainBinding.leftDrawer.layoutParams ?: ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutParams.width = (screenWidth * widthRate).toInt()
        mainBinding.leftDrawer.layoutParams = layoutParams
        mainBinding.drawerLayout.setScrimColor(ContextCompat.getColor(this, R.color.white_drawer_bg))
        mainBinding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    open val isOpen: Boolean
        get() = mainBinding.drawerLayout.isDrawerOpen(GravityCompat.START)

    open fun closeDrawer() {
        mainBinding.drawerLayout.closeDrawer(GravityCompat.START)
    }

    /**
     * Removes the tab views and the pager's children, then asks the view model again with
     * pendingTabGuid. A web drawer is resumed, while a WeexFragment drawer is closed and dropped
     * so showLeftDrawer builds a new one.
     */
    open fun refreshPages() {
        tabBarBinding.tabContainer.removeAllViews()
        mainBinding.viewPager.removeAllViews()
        viewModel.postSelectedTab(pendingTabGuid)
        if (drawerFragment is ECWebFragment) {
            (drawerFragment as ECWebFragment).onResume()
        } else if (drawerFragment is WeexFragment) {
            closeDrawer()
            drawerFragment = null
        }
    }

    /**
     * Back closes the drawer first, then the tip view. Otherwise it starts the home screen rather
     * than finishing, so this activity stays alive.
     */
    override fun onBackPressed() {
        if (isOpen) {
            closeDrawer()
        } else if (mainBinding.tipView.showing) {
            mainBinding.tipView.dismiss()
        } else {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
        }
    }


    /**
     * A color of 0 selects dark status-bar mode and any other value selects light. The cache skips
     * repeats: switching from white to 0 applies dark mode, and a second 0 does nothing.
     */
    open fun updateBarTextColor(color: Int) {
        if (barTextColor != color) {
            barTextColor = color
            if (color == 0) {
                StatusBarHelper.setDarkMode(this)
            } else {
                StatusBarHelper.setLightMode(this)
            }
        }
    }

    /**
     * Marks the main activity as gone for other components, and releases the pager fragments, the
     * tip view and the EventBus subscription.
     */
    override fun onDestroy() {
        super.onDestroy()
        commonInfoProvider.setMainActivityAlive(false)
        pagerAdapter?.clearFragments()
        mainBinding.tipView.release()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; codes that are not handled below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onReceiveMsg(event: EventMessage) {
        // Cookies are cleared and flushed before the pages reload, so the reloaded pages start
        // without them.
        if (3134 == event.code) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
            refreshPages()
        } else if (36865 == event.code) {
            // The rebuild runs now only while visible; otherwise pendingRefresh makes onResume run
            // it.
            if (isVisible) {
                pendingRefresh = false
                refreshPages()
            } else {
                pendingRefresh = true
            }
        } else if (36866 == event.code) {
            // A tab held back for login is applied first. If the current tab still needs login and
            // the user is logged out, the pager returns to the index last sent with the tab list,
            // or 0.
            if (pendingTabIndex != -1) {
                mainBinding.viewPager.setCurrentItem(pendingTabIndex, false)
                pendingTabIndex = -1
            }
            if (pagerAdapter?.tabList != null && !pagerAdapter?.tabList?.isEmpty()!!) {
                if (mainBinding.viewPager.currentItem < pagerAdapter?.tabList?.size!!) {
                    if (pagerAdapter!!.tabList[mainBinding.viewPager.currentItem].isclickneedlogin == 1) {
                        if (!commonInfoProvider.isLogin()) {
                            mainBinding.viewPager.setCurrentItem(
                                viewModel.getTabListLiveData().value?.second ?: 0,
                                false
                            )
                        }
                    }
                }
            }
            // Every ECWebFragment with a JS bridge receives an "onRefresh" event; fragments
            // without a bridge are skipped.
            if (pagerAdapter?.fragments != null && pagerAdapter?.fragments?.isEmpty() == false) {
                for (fragment in pagerAdapter!!.fragments) {
                    if (fragment is ECWebFragment) {
                        val jsBridge = fragment.jsBridge ?: continue
                        jsBridge.dispatchEvent("onRefresh", null)
                    }
                }
            }
            if (drawerFragment is ECWebFragment) {
                (drawerFragment as ECWebFragment).onResume()
            }
        } else if (36880 == event.code || 36881 == event.code) {
            StringChecker.refreshLoginState()
            pushProvider.setPushEnabled(this, 36880 == event.code)
        } else if (3270 == event.code) {
            viewModel.refreshUserInfo()
        }
    }

    /**
     * The bar color is reapplied only when it is not white. Hot-start checks run only when the app
     * is unlocked and logged in; when unlocked but logged out, the drawer is closed.
     */
    override fun onResume() {
        super.onResume()
        isVisible = true
        if (barTextColor != Color.WHITE) {
            updateBarTextColor(barTextColor)
        }
        if (!AppLockChecker.isLocked(this)) {
            if (commonInfoProvider.isLogin()) {
                viewModel.checkHotStart()
                pushProvider.unregisterPush(this)
            } else {
                closeDrawer()
            }
        }
        // A tab held back for login is forgotten when the user comes back still logged out.
        if (pendingTabIndex != -1 && !commonInfoProvider.isLogin()) {
            pendingTabIndex = -1
            pendingTabGuid = ""
        }
        if (pendingRefresh) {
            pendingRefresh = false
            refreshPages()
        }
        stateRecorder.initNavigation(this)
        // An applet asked for at the start (a shortcut's "appId") opens over the main screen.
        stateRecorder.openHomePage(this)
    }

    /**
     * Clearing after super leaves the saved bundle empty. isVisible turns false, so refresh events
     * arriving from here on are deferred to onResume.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.clear()
        isVisible = false
    }

    override fun onStart() {
        super.onStart()
        isVisible = true
        viewModel.loadBindingStatus()
    }

    override fun onStop() {
        super.onStop()
        isVisible = false
    }

    /**
     * Only 1000, 1003 and 1010 act. The first two show an alert whose button clears the login
     * state and finishes all activities. 1010 deletes public and private files between showLoading
     * and hideLoading, then alerts and ends the process with status 0.
     */
    open fun handleLockStatus(status: Int) {
        when (status) {
            1000 -> {
                DialogUtil.showAlert(
                    this,
                    getString(R.string.main_equipment_lock),
                    "",
                    false
                ) { _, _ ->
                    logoutAndExit()
                }
            }

            1003 -> {
                DialogUtil.showAlert(
                    this,
                    getString(R.string.main_equipment_people_prohibit),
                    "",
                    false
                ) { _, _ ->
                    logoutOnPrompt()
                }
            }

            1010 -> {
                showLoading()
                ClearDataUtil.getInstance().clearPublicFile()
                ClearDataUtil.getInstance().clearPrivateFile()
                hideLoading()
                DialogUtil.showAlert(
                    this,
                    getString(R.string.main_equipment_data_del),
                    "",
                    false
                ) { _, _ ->
                    exitProcess(0)
                }
            }
        }
    }

    private fun logoutAndExit() {
        commonInfoProvider.setLoginState(false)
        EpointAppManager.getInstance().finishAllActivities()
    }

    private fun logoutOnPrompt() {
        commonInfoProvider.setLoginState(false)
        EpointAppManager.getInstance().finishAllActivities()
    }

    /**
     * Each click first posts EventMessage 36867 carrying the tab's android and minih5 values. A
     * type "0" tab whose route is registered in Warehouse.FUNCS is routed with the activity as
     * target and stops there; any exception is printed and the click falls through. A tab that
     * needs login, when canJump allows it, is only remembered as pending; any other tab switches
     * the pager at once.
     */
    class TabClickListener(
        private val mainTabList: List<WplTabBean>,
        private val activity: WplMainActivity
    ) : TabBarPresenter.TabClickListener {
        override fun onTabClick(i: Int) {
            val bean = mainTabList[i]
            val eventMessage = EventMessage(36867)
            val hashMap = HashMap<String, Any?>()
            hashMap["android"] = bean.android
            hashMap["minih5"] = bean.minih5
            eventMessage.params = hashMap
            EventBus.getDefault().post(eventMessage)
            try {
                if ("0" == bean.type && Warehouse.FUNCS[bean.android] != null) {
                    PageRouter.getsInstance().build(bean.android).withTarget(activity).navigation()
                    return
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            if (bean.isclickneedlogin == 1 && activity.pageJumpProvider.canJump(activity)) {
                activity.pendingTabIndex = i
                activity.pendingTabGuid = bean.tabguid
            } else {
                activity.mainBinding.viewPager.setCurrentItem(i, false)
            }
        }
    }

    /**
     * Returns when there is no adapter. A fragment that is not in the adapter's list reports index
     * -1 to the controller.
     */
    open fun notifyFragmentSelected(fragment: Fragment, position: Int) {
        val list: List<Fragment?> = pagerAdapter?.fragments ?: return
        tabController?.onTabMoved(list.indexOf(fragment), position)
    }

    /**
     * An empty version, or one equal to the stored version, does nothing. From login or on first
     * storage the version is saved silently. Otherwise the provider's dialog saves it on
     * acceptance. For example, with "2" stored and "3" arriving, when the provider returns false
     * the built-in non-cancelable dialog appears: dismissing with false exits the process, and
     * true stores "3".
     */
    open fun checkPrivacyVersion(version: String) {
        val oldVersion = PrefsStore.getString("wpl_privacy_version")
        if (!TextUtils.isEmpty(version)) {
            if (!TextUtils.equals(version, oldVersion)) {
                if (isFromLogin || TextUtils.isEmpty(oldVersion)) {
                    PrefsStore.putString("wpl_privacy_version", version)
                } else {
                    if (!privacyProvider.showPrivacyDialog(supportFragmentManager) {
                            PrefsStore.putString(
                                "wpl_privacy_version",
                                version
                            )
                        }) {
                        val dialog =
                            PrivacyDialogFragment("", "file:///android_asset/service_privacy_update.html")
                        dialog.setOnDismissCallback {
                            if (!it) {
                                exitProcess(0)
                            }
                            PrefsStore.putString("wpl_privacy_version", version)
                        }
                        dialog.isCancelable = false
                        dialog.showDialog(supportFragmentManager)
                    }
                }
            }
        }
    }


    /**
     * Builds the drawer content if needed at widthRate, makes the panel visible and opens it in
     * code despite the swipe lock.
     */
    open fun openLeftDrawer() {
        showLeftDrawer(widthRate)
        mainBinding.leftDrawer.visibility = View.VISIBLE
        mainBinding.drawerLayout.openDrawer(GravityCompat.START)
    }


    /**
     * A null or empty list shows the router's status fragment (status 1) in fl_status instead of
     * tabs. offscreenPageLimit keeps every page alive, so 4 tabs give a limit of 3. With more than
     * one tab, the bar is shown and the pager gets a bottom margin of the bar height so the bar
     * does not cover it. A single tab hides the bar, removes the margin and clears tabController.
     */
    open fun showMainTabs(list: List<WplTabBean>?, index: Int) {
        if (list == null || list.isEmpty()) {
            val fragment = PageRouter.getsInstance().build("/fragment/mainstatus").withInt("status", 1)
                .navigation() as Fragment
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.fl_status, fragment)
            mainBinding.statusContainer.visibility = View.VISIBLE
            transaction.commit()
            return
        }
        mainBinding.viewPager.offscreenPageLimit = list.size - 1
        setupTabs(list, index)
        if (list.size > 1) {
            mainBinding.tabBarContainer.visibility = View.VISIBLE
            val params = mainBinding.viewPager.layoutParams as? ConstraintLayout.LayoutParams
            params?.bottomMargin = resources.getDimensionPixelSize(R.dimen.wpl_tabbar_height)

            tabController = mainViewProvider.createWorkView(tabBarBinding, this)
            setupTabController(list, index)
        } else {

            (mainBinding.viewPager.layoutParams as? ConstraintLayout.LayoutParams)?.bottomMargin = 0
            mainBinding.tabBarContainer.visibility = View.GONE
            tabController = null
        }
    }
}
