/*
 * Runs the app's startup screen: it decides whether to initialise at all, then moves the user to
 * login, a lock screen, the main page or an in-place status view. onCreate flags a launcher start
 * into a running task, and shouldInitialize then finishes at once. Otherwise it starts the view
 * model load and, after the boot check, wires observers, sizes and loads the splash image, and
 * gates the remaining init steps behind privacy consent. The view model drives everything else
 * through LiveData: errors become a dialog or toast, countdown ticks show the skip button, and the
 * boot status goes to routeByStatus. A connectivity broadcast, the status fragment's retry button,
 * onResume and an EventBus message each push the view model to re-evaluate.
 */
package com.quaralia.workplatform.features.init

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.quaralia.app.R
import com.quaralia.app.databinding.WplInitActivityBinding
import com.quaralia.app.view.MainStatusFragment
import com.quaralia.app.widget.sendto.SendToActivity
import com.quaralia.appboot.AppBootHelper
import com.quaralia.base.mvvm.view.ActivityViewBindingProperty
import com.quaralia.base.mvvm.view.BaseMvvmActivity
import com.quaralia.core.receiver.FrmBroadcastReceiver
import com.quaralia.core.util.EpointAppManager
import com.quaralia.dailyrecords.Records
import com.quaralia.dailyrecords.RecordsConfig
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.workplatform.service.provider.IWplDelegatorServiceProvider
import com.quaralia.workplatform.service.provider.IWplInitServiceProvider
import com.quaralia.workplatform.service.provider.IWplPageJumpServiceProvider
import com.quaralia.workplatform.service.provider.IWplPrivacyServiceProvider
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityConfig
import unnamed.AppContextProvider
import unnamed.AppNavigator
import unnamed.DailyRecordLogger
import unnamed.DialogUtil
import unnamed.ImageLoaderHolder
import unnamed.InitHook
import unnamed.LaunchTracker
import unnamed.LoginUtils
import unnamed.MessageEvent
import unnamed.PrefsStore
import unnamed.PrivacyDialogFragment
import unnamed.SendToHelper
import unnamed.ServiceLocator
import unnamed.StartupTimer
import unnamed.ToastUtil
import unnamed.UpdateChecker
import unnamed.WaitDialog
import unnamed.WebPageLauncher
import unnamed.WplConfigReader
import unnamed.WplInitViewModel

class WplInitActivity : BaseMvvmActivity(), FrmBroadcastReceiver.OnReceiveListener {

    /**
     * Created at most once by registerNetworkReceiver; once non-null it blocks any second
     * registration.
     */
    private var connectivityReceiver: FrmBroadcastReceiver? = null
    /**
     * Weak so this field does not keep the dialog alive; showLoadingAndRetry recreates it when the
     * referent is gone, onBootResult dismisses it and onDestroy clears the reference.
     */
    private var loadingDialog = WeakReference<WaitDialog>(null)
    private val pageJumpProvider = ServiceLocator.get(IWplPageJumpServiceProvider::class.java)
    /**
     * Resolved when the activity is constructed; reset in InitAfterPrivacy and released in
     * onDestroy.
     */
    private val delegator: AppNavigator = ServiceLocator.get(IWplDelegatorServiceProvider::class.java).getDelegator()
    /**
     * Written in onCreate before super and read by shouldInitialize to abort startup.
     */
    private var launchedFromLauncher: Boolean = false

    /**
     * The first access inflates the layout and attaches its root into the base class's content
     * container, so the view is added once, when initView first touches the binding.
     */
    private val binding by ActivityViewBindingProperty { activity: FragmentActivity ->
        val inflater = LayoutInflater.from(activity)
        val viewBinding = WplInitActivityBinding.inflate(inflater)
        rootBinding.content.addView(viewBinding.root)
        viewBinding
    }
    private val viewModel by lazyViewModel { WplInitViewModel::class.java }

    /**
     * Ignores intents without an action; a connectivity change triggers a retry only when
     * LoginUtils reports a network type above -1.
     */
    override fun onReceive(context: Context?, intent: Intent) {
        val action = intent.action ?: return
        if (action == ConnectivityManager.CONNECTIVITY_ACTION && LoginUtils.getNetworkType(this) > -1) {
            viewModel.retry()
        }
    }

    override fun createConfig(): ActivityConfig {
        return ActivityConfig(statusBarColor = -1, navigationBarColor = -1)
    }

    /**
     * A null or empty url loads nothing; a url whose text ends in "gif" (case-sensitive, e.g.
     * "a/splash.gif") uses the GIF loader. Loader exceptions are printed and swallowed, so startup
     * goes on without the image.
     */
    private fun loadImage(view: ImageView, url: String?) {
        if (!url.isNullOrEmpty()) {
            if (url.endsWith("gif")) {
                try {
                    ImageLoaderHolder.get().loadGif(this, view, url)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    ImageLoaderHolder.get().loadImage(this, view, url)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun initData() {
    }

    /**
     * Called from the boot-check callback in shouldInitialize, with this activity as lifecycle
     * owner for every LiveData.
     */
    override fun initObservers() {
        viewModel.errorLiveData.observe(this) { showErrorDialog(it) }
        viewModel.countdownLiveData.observe(this) { showSkipCountdown(it) }
        viewModel.bootResultLiveData.observe(this) { this.onBootResult(it) }
        viewModel.errorDataLiveData.observe(this) { showErrorToast(it) }
    }

    /**
     * The full-screen image height comes from window-manager metrics when they are non-zero.
     * Otherwise, above API 28, it is screen plus status plus nav bar height (e.g. 2200 + 80 + 120
     * = 2400); on older versions it is the screen height alone.
     */
    override fun initView() {
        binding.btJump.setOnClickListener { onJumpClick(it) }
        binding.ivInitFullBg.setOnClickListener { this.onAdClick(it) }
        val windowHeight = LoginUtils.getScreenHeight(this)
        val statusBarHeight = LoginUtils.getStatusBarHeight(this)
        val navBarHeight = LoginUtils.getNavBarHeight(this)
        val layoutParams = binding.ivInitFullBg.layoutParams
        val y0 = LoginUtils.getScreenHeightByWm(windowManager)
        val totalHeight = windowHeight + statusBarHeight + navBarHeight
        if (y0 != 0) {
            layoutParams.height = y0
        } else if (Build.VERSION.SDK_INT > 28) {
            layoutParams.height = totalHeight
        } else {
            layoutParams.height = windowHeight
        }
        // The image URL depends on the layout type computed below.
        loadImage(binding.ivInitFullBg, viewModel.getImageUrl(getScreenLayoutType()))
    }

    /**
     * Masks the low four bits of screenLayout (the screen size class); large or bigger gives 1
     * when width <= height and 2 when wider. A 1600x2560 tablet gives 1, the same tablet in
     * landscape gives 2, and smaller screens give 0.
     */
    fun getScreenLayoutType(): Int {
        return if (resources.configuration.screenLayout and 0xf >= 3) {
            if (LoginUtils.getScreenWidth(this) <= LoginUtils.getScreenHeight(this)) {
                1
            } else if (LoginUtils.getScreenWidth(this) >= LoginUtils.getScreenHeight(this)) {
                2
            } else {
                0
            }
        } else {
            0
        }
    }

    /**
     * Delivered on the main thread; only type 3270 refreshes boot status. Registration happens in
     * InitAfterPrivacy, so no events arrive before privacy consent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(msg: MessageEvent) {
        if (msg.type == 3270) {
            viewModel.refreshBootStatus()
        }
    }

    /**
     * Re-evaluates boot status each time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refreshBootStatus()
    }

    /**
     * Acts only while the button is visible, so a second tap does not call hideSkip again.
     */
    private fun onJumpClick(btJump: View) {
        if (btJump.visibility == View.VISIBLE) {
            btJump.visibility = View.INVISIBLE
            viewModel.hideSkip()
        }
    }

    private fun onAdClick(view: View) {
        openLaunchUrl()
    }

    /**
     * The only button finishes this activity.
     */
    private fun showErrorDialog(errMsg: String?) {
        DialogUtil.showAlert(this, getString(R.string.warn), errMsg, false) { _, _ ->
            finish()
        }
    }

    /**
     * Every tick makes the button visible again, even after onJumpClick hid it.
     */
    private fun showSkipCountdown(count: Long?) {
        binding.btJump.visibility = View.VISIBLE
        binding.btJump.text = String.format(getString(R.string.init_jump), count)
    }

    /**
     * Dismisses any loading dialog before routing; the status is expected to be non-null.
     */
    private fun onBootResult(bootStatus: Int?) {
        loadingDialog.get()?.dismiss()
        routeByStatus(bootStatus!!)
    }

    fun registerNetworkReceiver() {
        if (connectivityReceiver == null) {
            connectivityReceiver = FrmBroadcastReceiver(this)
            val intentFilter = IntentFilter()
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            registerReceiver(connectivityReceiver, intentFilter)
        }
    }

    /**
     * A null or empty message falls back to the generic app_error_data text.
     */
    private fun showErrorToast(it: String?) {
        ToastUtil.show(if (TextUtils.isEmpty(it)) getString(R.string.app_error_data) else it)
    }

    /**
     * Reuses the dialog while it is still referenced; otherwise it builds a new non-cancelable
     * one. The retry's boot result then dismisses it in onBootResult.
     */
    private fun showLoadingAndRetry(view: View) {
        if (loadingDialog.get() == null) {
            val dialog = WaitDialog(this)
            dialog.setCancelable(false)
            loadingDialog = WeakReference(dialog)
        }
        loadingDialog.get()?.show()
        viewModel.retry()
    }

    /**
     * EventBus is unregistered only when registered, because registration happens only after the
     * privacy steps have run.
     */
    override fun onDestroy() {
        loadingDialog.clear()
        delegator.release()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Returns false on both paths; the real setup runs later in the boot-check callback, after the
     * view model load has started.
     */
    override fun shouldInitialize(): Boolean {
        if (launchedFromLauncher) {
            finish()
            return false
        }

        // Orientation comes from the "orientation" extra, defaulting to the config's orientation.
        requestedOrientation = intent.getIntExtra("orientation", config.orientation)
        rootBinding.titleBar.setVisible(false)

        StartupTimer.startTiming("初始化界面开始")

        viewModel.startLoad()
        AppBootHelper.checkBoot(this) { _: String ->
            StartupTimer.logStep("appboot检查结束")
            initObservers()
            initView()
            this@WplInitActivity.checkPrivacy {
                InitAfterPrivacy(this@WplInitActivity).runInitSteps()
            }
        }
        return false
    }

    /**
     * Holds the activity to reach its private members. runInitSteps stops early unless the view
     * model reports readiness. Plugin routing is set up before the optional init provider runs,
     * and the view model loads come last; their retry produces the boot status that routeByStatus
     * acts on. getOrNull lets a missing provider simply skip its steps.
     */
    private class InitAfterPrivacy(private val activity: WplInitActivity) {
        fun runInitSteps() {
            if (!activity.viewModel.isInitReady()) {
                return
            }
            activity.delegator.resetNavigation()
            StartupTimer.logStep("运行环境检查成功")
            StartupTimer.logStep("隐私协议同意")
            // Guarded so a repeated run does not register twice.
            if (!EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().register(activity)
            }
            StartupTimer.logStep("初始化组件")
            PluginRouter.getInstance().init(AppContextProvider.get())
            StartupTimer.logStep("个性化组件开始")
            ServiceLocator.getOrNull(IWplInitServiceProvider::class.java)?.startInit()
            StartupTimer.logStep("个性化组件结束")
            activity.initDailyRecords()
            StartupTimer.logStep("初始化界面个性化功能开始")
            ServiceLocator.getOrNull(IWplInitServiceProvider::class.java)?.initWithContext(activity)
            StartupTimer.logStep("页面初始化结束")
            InitHook.onInitFinished(activity, null)
            activity.viewModel.loadSettings()
            activity.viewModel.retry()
            activity.viewModel.checkUpdate()
            activity.viewModel.loadMessages()
            DailyRecordLogger.recordOperation("2")
        }
    }

    /**
     * Each resource string is parsed leniently; a value that does not parse, e.g. "abc" for the
     * size, gives null and skips its setter, leaving the builder default.
     */
    private fun initDailyRecords() {
        val dailyRecordsMaxSize = getString(R.string.wpl_dailyrecords_size).toLongOrNull()
        val dailyRecordsMaxDay = getString(R.string.wpl_dailyrecords_max_day).toFloatOrNull()
        val dailyRecordsUploadNowTime = getString(R.string.wpl_dailyrecords_uploadnow_time).toLongOrNull()
        val dailyRecordsUploadCondition = getString(R.string.wpl_dailyrecords_upload_condition).toIntOrNull()
        val builder = RecordsConfig.Builder().setUploadUrl(ServiceLocator.get(ICommonInfoProvider::class.java).getPlatformRestUrl())
            .setOpenDailyRecords(WplConfigReader.isDailyRecordsEnabled())
        dailyRecordsMaxDay?.let { builder.setmUploadMaxDay(it) }
        dailyRecordsUploadNowTime?.let { builder.setUploadNowMinTime(it) }
        dailyRecordsMaxSize?.let { builder.setMaxFile(it) }
        dailyRecordsUploadCondition?.let { builder.setUploadCondition(it) }
        Records.init(builder.build())
    }

    /**
     * With the "launchClickMode" flag on, a non-empty URL hides the skip button, stops the
     * countdown and opens through LaunchTracker; an empty one does nothing. Otherwise the URL goes
     * to a browser chooser, but only if some activity resolves ACTION_VIEW for it.
     */
    fun openLaunchUrl() {
        val launchUrl = viewModel.getLaunchUrl()
        if (WplConfigReader.isFlagOn("launchClickMode")) {
            if (!launchUrl.isNullOrEmpty()) {
                binding.btJump.visibility = View.INVISIBLE
                viewModel.hideSkip()
                LaunchTracker.openLink(launchUrl)
                return
            }
            return
        }

        if (TextUtils.isEmpty(launchUrl)) {
            return
        }
        val chooserIntent = Intent()
        chooserIntent.action = Intent.ACTION_VIEW
        chooserIntent.data = Uri.parse(launchUrl)
        if (chooserIntent.resolveActivity(AppContextProvider.get().packageManager) != null) {
            try {
                val startIntent = Intent.createChooser(chooserIntent, AppContextProvider.get().getString(R.string.about_select_browser))
                // Required because the chooser is started from the application context rather than
                // an activity.
                startIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                AppContextProvider.get().startActivity(startIntent)
                // The click is recorded only after the start succeeds; any start failure shows a
                // toast instead.
                viewModel.recordLaunchClick()
            } catch (e: Exception) {
                ToastUtil.show(AppContextProvider.get().getString(R.string.about_start_browser_error))
            }
        }
    }

    /**
     * The init provider may veto routing; if it throws, allowContinue stays true and routing still
     * proceeds. Unlisted codes do nothing. Code -1 keeps this screen open with a status view, -3
     * shows an alert that exits the app, and the other branches leave for another page.
     */
    private fun routeByStatus(it: Int) {
        val serviceIInitProvider = ServiceLocator.get(IWplInitServiceProvider::class.java)
        var allowContinue = true
        try {
            StartupTimer.startTiming("主页跳转个性化流程开始")
            allowContinue = serviceIInitProvider.shouldInit(this, it)
            StartupTimer.logTotalTime("主页跳转个性化流程结束$allowContinue")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!allowContinue) {
            return
        }
        when (it) {
            -1 -> showMainStatus()
            -2 -> gotoMainStatus()

            0 -> goLogin()

            11 -> gotoFingerLogin()
            13 -> gotoGestureLogin()
            12 -> gotoSecurityGestureLogin()
            10 -> gotoSendToOrMain()
            2 -> gotoMainAndFinish()

            -3 -> DialogUtil.showAlert(this, getString(R.string.prompt), getString(R.string.login_expire), false) { _, _ ->
                EpointAppManager.getInstance().exitApp()
            }
        }
    }

    /**
     * A logged-in result hands off to the provider. Otherwise, unless an update is pending, an
     * empty stored loginid opens the account page and a present one opens the password page. In
     * every case the leave is recorded and the activity finishes.
     */
    fun goLogin() {
        if (pageJumpProvider.isLoggedIn()) {
            pageJumpProvider.jumpToLogin(this)
        } else if (!UpdateChecker.hasPendingUpdate()) {
            if (TextUtils.isEmpty(ServiceLocator.get(ICommonInfoProvider::class.java).getUserInfo().optString("loginid"))) {
                PageRouter.getsInstance().build("/activity/loginaccount").withBoolean("needCheckUpdate", true).navigation()
            } else {
                PageRouter.getsInstance().build("/activity/loginpassword").navigation(this)
            }
        }
        LaunchTracker.recordLeave(this)
        finish()
    }

    /**
     * The home URL is read from the "app-init-jump-url" preference.
     */
    fun gotoMainAndFinish() {
        val home = PrefsStore.getString("app-init-jump-url")
        WebPageLauncher.openWebPage(this, home)
        LaunchTracker.recordLeave(this)
        finish()
    }

    fun gotoMainStatus() {
        PageRouter.getsInstance().build("/activity/mainstatus").navigation()
        LaunchTracker.recordLeave(this)
        finish()
    }

    /**
     * While an update is in progress it returns without finishing, so the user stays here. The
     * share path finishes without recording the leave; the main path forwards the launching
     * intent's appId.
     */
    fun gotoSendToOrMain() {
        if (UpdateChecker.isUpdating(this)) {
            return
        }
        if (SendToHelper.getInstance().isSendTo()) {
            SendToActivity.go(this)
            finish()
        } else {
            PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 0).withString("appId", intent.getStringExtra("appId")).navigation()
            viewModel.markFirstLaunch()
            LaunchTracker.recordLeave(this)
            finish()
        }
    }

    /**
     * The three lock-screen routes pass the route to follow: sendto when a share is pending, else
     * mainActivity.
     */
    fun gotoFingerLogin() {
        PageRouter.getsInstance().build("/activity/fingerLoginActivity")
            .withString("nextPageBuild", if (SendToHelper.getInstance().isSendTo()) "/activity/sendto" else "/activity/mainActivity")
            .navigation()
        LaunchTracker.recordLeave(this)
        finish()
    }

    fun gotoGestureLogin() {
        PageRouter.getsInstance().build("/activity/gestureLoginActivity")
            .withString("nextPageBuild", if (SendToHelper.getInstance().isSendTo()) "/activity/sendto" else "/activity/mainActivity")
            .navigation()
        LaunchTracker.recordLeave(this)
        finish()
    }

    fun gotoSecurityGestureLogin() {
        PageRouter.getsInstance().build("/activity/securityGestureLoginActivity")
            .withString("nextPageBuild", if (SendToHelper.getInstance().isSendTo()) "/activity/sendto" else "/activity/mainActivity")
            .navigation()
        LaunchTracker.recordLeave(this)
        finish()
    }

    /**
     * Runs only while flStatus is GONE, so repeated -1 statuses add one fragment at most. A retry
     * tap shows the loader and retries; the network receiver is registered only when no network is
     * present.
     */
    fun showMainStatus() {
        if (binding.flStatus.visibility != View.GONE) {
            return
        }
        binding.flStatus.visibility = View.VISIBLE
        val statusFragment = PageRouter.getsInstance().build("/fragment/mainstatus")
                .withInt("status", 3)
                .withString("str1", " ")
                .navigation() as MainStatusFragment
        statusFragment.setOnRetryClickListener { showLoadingAndRetry(it) }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(binding.flStatus.id, statusFragment)
        transaction.commit()

        if (LoginUtils.getNetworkType(this) <= -1) {
            registerNetworkReceiver()
        }
    }

    /**
     * If the privacy provider reports that it shows its own policy, it takes the callback and this
     * method stops. Otherwise a stored "1" runs the callback at once, and anything else shows the
     * local dialog.
     */
    private fun checkPrivacy(it: () -> Unit) {
        val privacyProvider = ServiceLocator.get(IWplPrivacyServiceProvider::class.java)
        if (privacyProvider.showPrivacyPolicy(supportFragmentManager, it)) {
            return
        }

        if (!TextUtils.equals(PrefsStore.getString("PrivacyisAgree"), "1")) {
            val privacyDialog = PrivacyDialogFragment()
            privacyDialog.setOnDismissCallback(PrivacyAgreeCallback(it))
            privacyDialog.canAgree = false
            privacyDialog.showDialog(supportFragmentManager)
        } else {
            it()
        }
    }

    /**
     * The flag is true when the intent was brought to front, or when this is not the task root and
     * the intent is a MAIN/LAUNCHER start. An empty activity stack resets it, so a launcher start
     * with nothing running still initialises.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // A launcher start into an already running task only closes this screen
        launchedFromLauncher = !((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0 &&
                (isTaskRoot || !intent.hasCategory(Intent.CATEGORY_LAUNCHER) || Intent.ACTION_MAIN != intent.action))
        if (launchedFromLauncher && EpointAppManager.getInstance().isActivityStackEmpty()) {
            launchedFromLauncher = false
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Declining ends the process. Agreeing stores "1", so later launches skip the dialog, and then
     * resumes the init callback.
     */
    private class PrivacyAgreeCallback(private val callback: () -> Unit) : (Boolean) -> Unit {
        override fun invoke(agree: Boolean) {
            if (!agree) {
                System.exit(0)
                throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
            }
            PrefsStore.putString("PrivacyisAgree", "1")
            callback()
        }
    }
}
