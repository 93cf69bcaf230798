/*
 * Builds the process-wide app state when Android creates the Application. The main process gets
 * the full setup: EventBus subscription, broadcast receivers, MMKV, the OkDownload instance, page
 * routing, theme, app-manager callbacks, activity lifecycle callbacks and a screenshot listener. A
 * process that MiniAppNavigator reports as a mini-app process gets only MMKV, the plugin router
 * and the Weex image loader, and every process then runs ModuleInitializer. Once registered on
 * EventBus, onReceiveMsg turns session events into toasts or dialogs on the current top activity,
 * and it uses intent extras on that activity so each dialog shows once. onTerminate reverses the
 * receiver and EventBus registrations made in onCreate.
 */
package com.quaralia.workplatform

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.quaralia.app.R
import com.quaralia.app.receiver.AppReceiver
import com.quaralia.core.application.FrmApplication
import com.quaralia.core.receiver.PeripheralBroadcastReceiver
import com.quaralia.core.util.EpointAppManager
import com.quaralia.core.util.reflect.ResManager
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.pagerouter.core.template.IRouteRoot
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.ui.baseactivity.control.ThemeBean
import com.quaralia.workplatform.features.init.WplInitActivity
import com.quaralia.workplatform.service.provider.IWplLifecycleCallbacksServiceProvider
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.connection.DownloadConnection
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection
import com.liulishuo.okdownload.core.connection.DownloadUrlConnection
import com.liulishuo.okdownload.core.download.DownloadStrategy
import com.tencent.mmkv.MMKV
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityTracker
import unnamed.AppConfig
import unnamed.AppContext
import unnamed.AppRouteRoot
import unnamed.LogoutManager
import unnamed.Constants
import unnamed.ContextHelper
import unnamed.DailyRecordLogger
import unnamed.DefaultUrlHandler
import unnamed.DensityUtil
import unnamed.DialogHelper
import unnamed.DialogUtil
import unnamed.Epth5ActionHelper
import unnamed.EventMessage
import unnamed.LibraryInitializer
import unnamed.LoginUtils
import unnamed.MediaPoller
import unnamed.MiniAppNavigator
import unnamed.ModuleInitializer
import unnamed.NetworkInitializer
import unnamed.NetworkToast
import unnamed.PeripheralManager
import unnamed.PicFileRepository
import unnamed.RxJavaSetup
import unnamed.ScreenshotDialogFragment
import unnamed.ScreenshotListener
import unnamed.ServiceLocator
import unnamed.SslConfig
import unnamed.StartupTimer
import unnamed.StatusBarConfig
import unnamed.ThemeManager
import unnamed.ToastUtil
import unnamed.TopbarMarginBean
import unnamed.UserSession
import unnamed.WeexImageLoader
import unnamed.WplAuthManager

class AppApplication : FrmApplication() {

    /**
     * Resolved when the Application object is constructed, before attachBaseContext and onCreate
     * run. The screenshot listener and onReceiveMsg read login state from it.
     */
    private val commonInfoProvider =
        ServiceLocator.get(ICommonInfoProvider::class.java)

    /**
     * Supplies the six lifecycle callback sets that the main process registers in onCreate.
     */
    private val lifecycleCallbacksProvider= ServiceLocator.get(IWplLifecycleCallbacksServiceProvider::class.java)

    /**
     * Every lookup through this Application's base context goes through the context returned by
     * ContextHelper.wrapContext rather than the raw framework context.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(ContextHelper.wrapContext(base))
    }

    public override fun onCreate() {
        super.onCreate()
        // Runs first in every process, because later steps such as the status bar check read
        // AppContext.getContext().
        AppContext.init(this, false)
        Constants.setDebugMode(false)

        if (isMainProcess) {
            // 计时开始
            StartupTimer.startTiming("Application 开始")
            // The status bar is wanted unless LoginUtils reports it as hidden for this context.
            val isNeedStatuesBar = !LoginUtils.isStatusBarHidden(AppContext.getContext())
            StatusBarConfig.setNeedStatusBar(isNeedStatuesBar)
            // 注册 EventBus
            if (!EventBus.getDefault().isRegistered(this)) {
                // The isRegistered guard avoids registering the same subscriber twice, which
                // EventBus rejects with an exception.
                EventBus.getDefault().register(this)
            }

            //周边设备的广播接收器，进行注册
            if (PeripheralManager.peripheralLevel > 0) {
                // The shared peripheral instance is added before the receiver is registered. The
                // whole step only runs when peripheralLevel is positive, and onTerminate checks
                // the same condition before unregistering.
                PeripheralBroadcastReceiver.peripherals.add(PeripheralManager.instance)
                PeripheralBroadcastReceiver.register(this)
            }

            //广播接收器
            AppReceiver.getInstance().register(this)

            //初始化MMKV
            MMKV.initialize(this)
            EpointAppManager.getInstance().init()
            // This also runs initLibraries, so base libraries, networking and the RxJavaSetup
            // error handler are ready before URL handling, routing and the theme are set up below.
            initImageLoader()
            // Weex: the engine, its components and the navigator module of Weex cards and pages.
            WeexImageLoader.initialize(this)

            AppConfig.urlHandler = DefaultUrlHandler()
            PicFileRepository.getInstance().init(this)
            val enablePin = UserSession.getInstance().enablePin()
            // Both branches use the same route root. With PIN enabled, the router gets one extra
            // module name, "rongy", in its module list.
            if (enablePin) {
                PageRouter.init(
                    this, arrayOf<IRouteRoot>(AppRouteRoot()),
                    "ui", "ec", "ec_business", "rongy", "workplatform"
                )
            } else {
                PageRouter.init(this, arrayOf<IRouteRoot>(AppRouteRoot()), "ui", "ec", "ec_business", "workplatform")
            }

            // 初始化助手类
            ContextHelper.init()
            initTheme()
            // The actions of an applet's menu (share, usual, shortcut, floating window...).
            Epth5ActionHelper.getInstance().registerSecurityActivities()
            // Logging in again goes through LogoutManager.logoutWithPush. The listener forwards
            // token expiry and app exit to this class's public onTokenExpired and onAppExit.
            EpointAppManager.getInstance().setLoginCallback { LogoutManager.logoutWithPush() }
            EpointAppManager.getInstance().setAppListener(object : EpointAppManager.AppListener {
                override fun onTokenExpired(activity: Activity?, needShowDialog: Boolean) {
                    this@AppApplication.onTokenExpired(activity, needShowDialog)
                }

                override fun onAppExit() {
                    this@AppApplication.onAppExit()
                }
            })
            EpointAppManager.getInstance().registerLifecycle(this)

            // Each of the six callback sets is registered only when the provider returns a
            // non-null value, and they are registered in the order listed here.
            val startupCallbacks = lifecycleCallbacksProvider.getStartupCallbacks()

            if(startupCallbacks != null){
                registerActivityLifecycleCallbacks(startupCallbacks)
            }

            val pageCallbacks = lifecycleCallbacksProvider.getPageCallbacks()

            if(pageCallbacks != null){
                registerActivityLifecycleCallbacks(pageCallbacks)
            }

            val appCallbacks = lifecycleCallbacksProvider.getAppCallbacks()

            if(appCallbacks != null){
                registerActivityLifecycleCallbacks(appCallbacks)
            }

            val activityCallbacks = lifecycleCallbacksProvider.getActivityCallbacks()

            if(activityCallbacks != null){
                registerActivityLifecycleCallbacks(activityCallbacks)
            }

            val taskCallbacks = lifecycleCallbacksProvider.getTaskCallbacks()

            if(taskCallbacks != null){
                registerActivityLifecycleCallbacks(taskCallbacks)
            }

            val fragmentCallbacks = lifecycleCallbacksProvider.getFragmentCallbacks()

            if(fragmentCallbacks != null){
                registerActivityLifecycleCallbacks(fragmentCallbacks)
            }

            //监听截屏并回调dialog
            MediaPoller.instance
                .setListener(object : ScreenshotListener {
                    override fun onScreenshot(imagePath: String) {
                        //若处于登录态，则弹出截屏对话框
                        if (EpointAppManager.getInstance().isForeground()) {
                            val activity = EpointAppManager.getInstance().getCurrentActivity()
                            if (activity is AppCompatActivity && commonInfoProvider.isLogin()) {
                                val screenshotDialogFragment =
                                    ScreenshotDialogFragment(imagePath)
                                screenshotDialogFragment.show(activity.supportFragmentManager)
                            }
                        }
                    }
                })
            MediaPoller.instance.register()
        } else {
            // Among the other processes, only a mini-app process gets MMKV, the plugin router and
            // the Weex image loader. Any other secondary process goes straight on to
            // ModuleInitializer.
            if (MiniAppNavigator.isMiniAppProcess()) {
                //初始化MMKV
                MMKV.initialize(this)
                val router = PluginRouter.getInstance()
                router.init(this)
                WeexImageLoader.initialize(this)
            }
        }
        // 尝试初始化个性化流程，如果失败记录异常信息
        ModuleInitializer.init()
        StartupTimer.logTotalTime("Application 结束")
    }

    /**
     * Reached through the app listener set in onCreate. It flushes the daily records before
     * stopping the activity tracker.
     */
    fun onAppExit() {
        DailyRecordLogger.flushRecords()
        ActivityTracker.getInstance().stop()
    }

    /**
     * Reached through the app listener. When no dialog is to be shown, it records operation "1"
     * and posts event type 3270 on EventBus. In both cases it then resets the activity tracker and
     * dismisses dialogs for the given activity, which may be null.
     */
    fun onTokenExpired(activity: Activity?, needShowDialog: Boolean) {
        if (!needShowDialog) {
            DailyRecordLogger.recordOperation("1")
            EventBus.getDefault().post(EventMessage(3270))
        }
        ActivityTracker.getInstance().reset()
        DialogHelper.dismissAll(activity)
    }

    /**
     * Each unregistration is guarded by the same condition as its registration in onCreate.
     * Android does not call onTerminate on production devices, so this cleanup only runs in
     * emulated environments.
     */
    override fun onTerminate() {

        //周边设备的广播接收器，取消注册
        if (PeripheralManager.peripheralLevel > 0) {
            PeripheralBroadcastReceiver.unregister(this)
        }

        //广播接收器取消注册
        if (AppReceiver.getInstance().registered) {
            AppReceiver.getInstance().unregister(this)
        }
        // 注销 EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onTerminate()
    }

    /**
     * Builds the process-wide OkDownload instance, whose connections come from buildUrlRequest.
     * Every download it makes therefore uses that method's timeouts and SSL settings.
     */
    fun initImageLoader() {
        initLibraries()
        val urlConfigFactory = DownloadConnection.Factory { url -> buildUrlRequest(url) }
        val imgBuilder = OkDownload.Builder(this)
        imgBuilder.connectionFactory(urlConfigFactory)
        imgBuilder.downloadStrategy(DownloadStrategy())
        // The singleton can be set once per process; a second Application start keeps the first.
        try {
            OkDownload.setSingletonInstance(imgBuilder.build())
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * Libraries are set up in a fixed order: base, Cst, extra, then networking. The RxJavaSetup
     * error handler is installed before finishSetup, and any throwable it receives is only printed
     * by logThrowable.
     */
    fun initLibraries() {
        LibraryInitializer.initBase()
        LibraryInitializer.initCst()
        LibraryInitializer.initExtra()
        NetworkInitializer.init()
        // 异常捕获
        RxJavaSetup.setErrorHandler { throwable -> AppApplication.logThrowable(throwable) }
        RxJavaSetup.finishSetup()
    }

    /**
     * 初始化主题样式
     */
    fun initTheme() { //设置主题样式
        // Builds a one-entry theme list with id theme_default_black: a white top bar, black button
        // and title text, and the nav_btn_back icon. Every size, the text sizes included, passes
        // through DensityUtil.dp2px, so the bean holds converted values rather than the dp numbers
        // written here.
        val themeBean = ArrayList<ThemeBean>()
        val bean = ThemeBean()
        bean.themeId = "theme_default_black"
        bean.topbarBackground = R.color.white
        bean.topbarBackImage = R.mipmap.nav_btn_back
        bean.topbarButtonTextColor = R.color.black
        bean.topbarTitleTextColor = R.color.black
        val topBarMarginBean = TopbarMarginBean()
        topBarMarginBean.paddingStart = DensityUtil.dp2px(8f)
        topBarMarginBean.paddingTop = DensityUtil.dp2px(2f)
        topBarMarginBean.iconWidth = DensityUtil.dp2px(24f)
        topBarMarginBean.iconHeight = DensityUtil.dp2px(24f)
        topBarMarginBean.textMargin = DensityUtil.dp2px(9f)
        topBarMarginBean.textSize = DensityUtil.dp2px(14f)
        topBarMarginBean.minWidth = DensityUtil.dp2px(30f)
        topBarMarginBean.titleSize = DensityUtil.dp2px(16f)
        topBarMarginBean.paddingEnd = DensityUtil.dp2px(15f)
        bean.nbMarginBean = topBarMarginBean
        themeBean.add(bean)
        ThemeManager.getInstance().setThemeList(themeBean)
    }

    /**
     * 订阅方法，接收到事件时在主线程(UI)线程调用
     *
     * @param s 事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(s: EventMessage) {
        // Dispatches on the event type, and types not listed here are ignored. The subscription
        // delivers on the main thread, which each branch needs because it shows toasts or dialogs.
        when (s.type) {
            257 -> {
                val top = EpointAppManager.getInstance().getCurrentActivity()
                // With no current activity, the event is dropped.
                if (top != null) {
                    // On WplInitActivity no dialog is ever shown. When needsPostLoginPage is
                    // false, login state is cleared and a toast is shown; otherwise nothing
                    // happens.
                    if (top is WplInitActivity) {
                        if (!WplAuthManager.needsPostLoginPage) {
                            //不用跳统一登录页，弹提示即可
                            commonInfoProvider.setLoginState(false)
                            ToastUtil.showToast(this.getString(R.string.login_expired))
                        }
                        return
                    }
                    // Token401-showRelogin marks that this activity already shows the dialog, so
                    // repeated events give one dialog. The dialog's button clears the flag, clears
                    // login state and calls reLogin. Loading is hidden whenever the flag is unset,
                    // even when no dialog follows because the user is logged out.
                    if (!top.intent.getBooleanExtra("Token401-showRelogin", false)) {
                        if (top is FrmBaseActivity) {
                            top.hideLoading()
                        }
                        //弹提示对话框
                        if (commonInfoProvider.isLogin) {
                            //标注当前页面已经显示过提示
                            top.intent.putExtra("Token401-showRelogin", true)
                            DialogUtil.showAlert(
                                top,
                                this.getString(R.string.prompt),
                                this.getString(R.string.login_expired),
                                false
                            ) { _, _ ->
                                commonInfoProvider.setLoginState(false)
                                top.intent.putExtra("Token401-showRelogin", false)
                                EpointAppManager.getInstance().reLogin()
                            }
                        }
                    }
                }
            }
            258 -> {
                // Acts only while logged in. Title and message are looked up by resource name, and
                // a lookup that returns 0 leaves that text empty; for example, a missing
                // ui_417_message gives an empty toast or dialog message.
                if (!commonInfoProvider.isLogin) {
                    return
                }
                val titleInt = ResManager.getStringInt("ui_417_title")
                val msgInt = ResManager.getStringInt("ui_417_message")
                var title = ""
                var msg = ""
                if (titleInt != 0) {
                    title = this.getString(titleInt)
                }
                if (msgInt != 0) {
                    msg = this.getString(msgInt)
                }
                val tok102top = EpointAppManager.getInstance().getCurrentActivity()
                if (tok102top != null) {
                    if (tok102top is WplInitActivity) {
                        ToastUtil.showToast(msg)
                        return
                    }
                    // The activity's intent can be null. A new Intent is set on the activity so
                    // the kickedTokendDialog flag has somewhere to live and is seen by later
                    // events.
                    var it = tok102top.intent
                    if (it == null) {
                        it = Intent()
                    }
                    tok102top.intent = it
                    // Same once-per-activity guard as for type 257. Confirming the dialog clears
                    // the flag, calls setLogin(false) and logs out through LogoutManager.
                    if (it.getBooleanExtra("kickedTokendDialog", false)) {
                        return
                    }
                    //标注当前页面已经显示过提示
                    it.putExtra("kickedTokendDialog", true)
                    if (tok102top is FrmBaseActivity) {
                        tok102top.hideLoading()
                    }
                    //弹提示对话框
                    val finalIt = it
                    DialogUtil.showAlert(
                        tok102top, title, msg,
                        false
                    ) { _, _ ->
                        commonInfoProvider.setLogin(false)
                        finalIt.putExtra("kickedTokendDialog", false)
                        LogoutManager.logoutWithPush(true, true)
                    }
                }
            }
            // Login is cleared first, so a second 8199 event while logged out does nothing.
            // Dialogs on the top activity are dismissed even when it is null.
            8199 -> if (commonInfoProvider.isLogin) {
                commonInfoProvider.setLogin(false)
                try {
                    val top = EpointAppManager.getInstance().getCurrentActivity()
                    DialogHelper.dismissAll(top)
                    if (top != null) {
                        var msg = this.getString(R.string.login_expired)
                        // The message defaults to login_expired. A String stored under "msg" in
                        // params replaces it, while a value of any other type is ignored.
                        if (s.params != null) {
                            val m = s.params!!["msg"]
                            if (m is String) {
                                msg = m
                            }
                        }
                        // The main activity, matched by class name, gets a toast only. Any other
                        // activity gets a dialog whose button logs out.
                        if (TextUtils.equals(EpointAppManager.getInstance().mainActivityName, top.javaClass.name)) {
                            ToastUtil.showMessage(msg)
                        } else {
                            DialogUtil.showAlert(
                                top,
                                top.getString(R.string.prompt),
                                msg,
                                false
                            ) { _, _ -> LogoutManager.logoutWithPush(true, true) }
                        }
                    }
                } catch (e: Exception) {
                    // An exception here is printed and swallowed, and login stays cleared.
                    e.printStackTrace()
                }
            }
            // The no-network toast appears only when LoginUtils.getNetworkType returns -1.
            8449 -> if (LoginUtils.getNetworkType(this) == -1) {
                NetworkToast.show(this, this.getString(R.string.init_non_net))
            }
        }
    }

    companion object {

        /**
         * 为指定 url 创建连接配置，失败时使用默认实现
         */
        fun buildUrlRequest(url: String): DownloadConnection {
            // OkDownload calls this for each download URL. Each call builds a new client builder
            // with 60-second connect and read timeouts, plus SslConfig's socket factory, trust
            // manager and hostname verifier.
            val builder = OkHttpClient().newBuilder()
            builder.connectTimeout(60, TimeUnit.SECONDS)
            builder.readTimeout(60, TimeUnit.SECONDS)
            builder.sslSocketFactory(SslConfig.getSocketFactory(), SslConfig.getTrustManager())
            builder.hostnameVerifier(SslConfig.getHostnameVerifier())
            try {
                return DownloadOkHttp3Connection.Factory().setBuilder(builder).create(url)
            } catch (e: Exception) {
                // If creating the OkHttp3 connection throws, a DownloadUrlConnection is created
                // instead, and it is built without the builder configured above.
                return DownloadUrlConnection.Factory().create(url)
            }
        }


        /**
         * Only prints the stack trace; the throwable is not rethrown.
         */
        private fun logThrowable(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
