/*
 * Sets up process-wide services in onCreate in a fixed order: app context, EventBus registration,
 * the optional peripheral receiver, the download HTTP stack, URL handler, plugins, page routing,
 * record upload, services, modules, themes, the logout callback and activity lifecycle tracking.
 * It subscribes to EventMessage on the main thread and turns session-expiry and kick-out codes
 * into a confirmation dialog on the top activity. It keeps a flag in that activity's intent so
 * repeated events do not stack dialogs. The shared commonInfoProvider supplies login state and the
 * record upload URL. onTerminate reverses the receiver, bus and helper registrations.
 */
package com.quaralia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaralia.core.receiver.PeripheralBroadcastReceiver;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.dailyrecords.Records;
import com.quaralia.dailyrecords.RecordsConfig;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.pagerouter.core.template.IRouteRoot;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.application.PluginApplication;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.ThemeBean;
import com.quaralia.workplatform.features.init.WplInitActivity;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.connection.DownloadConnection;
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityStackManager;
import unnamed.ActivityTracker;
import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.AppRouteRoot;
import unnamed.LogoutManager;
import unnamed.ContextHelper;
import unnamed.DefaultUrlHandler;
import unnamed.DensityUtil;
import unnamed.DialogHelper;
import unnamed.DialogUtil;
import unnamed.Epth5ActionHelper;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventMessage;
import unnamed.LibraryInitializer;
import unnamed.LoginUtils;
import unnamed.ModuleInitializer;
import unnamed.NetworkInitializer;
import unnamed.NetworkToast;
import unnamed.PeripheralManager;
import unnamed.RxJavaSetup;
import unnamed.ServiceInitializer;
import unnamed.ServiceLocator;
import unnamed.SslConfig;
import unnamed.StartupLifecycleCallbacks;
import unnamed.StartupTimer;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ThemeManager;
import unnamed.ToastUtil;
import unnamed.TopActivityHolder;
import unnamed.TopbarMarginBean;

/**
 * 工作平台Application
 */
@Deprecated
public final class AppApplication extends PluginApplication {
    
    /**
     * 通用信息提供者，用于获取应用配置信息
     */
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.get(ICommonInfoProvider.class);
    
    @Override
    public void attachBaseContext(Context base) {
        // The base context is wrapped before the framework stores it, so resource and string
        // lookups made through this Application use the wrapped context.
        super.attachBaseContext(ContextHelper.INSTANCE.wrap(base));
    }
    
    /**
     * 初始化主题配置
     */
    public final void initThemes() {
        // Only one theme is registered, a black-on-white top bar; ThemeManager receives the whole
        // list at once, so another theme means another ThemeBean added before setThemeList.
        List<ThemeBean> themeList = new ArrayList<>();
        ThemeBean defaultTheme = new ThemeBean();
        defaultTheme.themeId = "theme_default_black";
        defaultTheme.topbarBackground = R.color.white;
        defaultTheme.topbarBackImage = R.mipmap.nav_btn_back;
        defaultTheme.topbarButtonTextColor = R.color.black;
        defaultTheme.topbarTitleTextColor = R.color.black;
        
        // 设置导航栏外边距
        TopbarMarginBean nbBean = new TopbarMarginBean();
        // Each top-bar size is passed through DensityUtil.dpToPx before it is stored, so the bean
        // holds converted values rather than raw dp.
        nbBean.paddingStart = DensityUtil.dpToPx(8.0f);
        nbBean.paddingTop = DensityUtil.dpToPx(2.0f);
        nbBean.iconWidth = DensityUtil.dpToPx(24.0f);
        nbBean.iconHeight = DensityUtil.dpToPx(24.0f);
        nbBean.textMargin = DensityUtil.dpToPx(9.0f);
        // The text and title sizes go through the same conversion as the paddings, so they are in
        // the same unit.
        nbBean.textSize = DensityUtil.dpToPx(14.0f);
        nbBean.minWidth = DensityUtil.dpToPx(30.0f);
        nbBean.titleSize = DensityUtil.dpToPx(16.0f);
        nbBean.paddingEnd = DensityUtil.dpToPx(15.0f);
        defaultTheme.nbMarginBean = nbBean;
        
        themeList.add(defaultTheme);
        ThemeManager.getInstance().setThemeList(themeList);
    }
    
    /**
     * 初始化HTTP客户端
     */
    public final void initHttp() {
        // 初始化依赖库和RxJava错误处理器
        initCrashAndRxJava();
        
        // 配置HTTP客户端工厂
        DownloadConnection.Factory clientFactory = config -> {
            // OkDownload calls this factory whenever it needs a connection, so each call builds a
            // fresh OkHttpClient builder. The builder gets 60-second connect and read timeouts and
            // the socket factory, trust manager and hostname verifier from SslConfig.
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            
            builder.connectTimeout(60L, TimeUnit.SECONDS);
            builder.readTimeout(60L, TimeUnit.SECONDS);
            builder.sslSocketFactory(SslConfig.getSocketFactory(), SslConfig.getTrustManager());
            builder.hostnameVerifier(SslConfig.getHostnameVerifier());
            // The configured builder is handed to OkDownload's OkHttp3 connection factory, which
            // creates the connection for the given argument.
            return new DownloadOkHttp3Connection.Factory().setBuilder(builder).create(config);
        };
        
        // 构建并初始化 OkDownload
        OkDownload.Builder build = new OkDownload.Builder(this);
        // The factory must be set before build(), because setSingletonInstance receives the built
        // instance.
        build.connectionFactory(clientFactory);
        // onCreate runs initHttp before initPlugins and the service and module initializers, so
        // any downloads they start go through this instance.
        OkDownload.setSingletonInstance(build.build());
    }
    
    /**
     * 初始化依赖库和RxJava错误处理器
     */
    public final void initCrashAndRxJava() {
        // Library setup runs in this fixed order (base, Cst, extra, then network); initHttp calls
        // this first, so these are ready before the download client is built.
        LibraryInitializer.initBase();
        LibraryInitializer.initCst();
        LibraryInitializer.initExtra();
        NetworkInitializer.init();
        
        // The RxJava error handler only prints the stack trace; it is set before
        // RxJavaSetup.init() runs.
        RxJavaSetup.setErrorHandler(Throwable::printStackTrace);
        RxJavaSetup.init();
    }
    
    @Override
    public void onCreate() {
        // 启动性能监控
        StartupTimer.INSTANCE.startTiming("Application 开始");
        
        // 初始化应用上下文
        AppContext.INSTANCE.init(this, false);
        // AppContext is initialised before super.onCreate(), so it is ready while the plugin base
        // class runs its own onCreate.
        super.onCreate();
        
        // 注册事件总线
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check prevents a second registration, which EventBus rejects with
            // an exception.
            EventBus.getDefault().register(this);
        }
        
        // 初始化外设广播接收器
        if (PeripheralManager.peripheralLevel > 0) {
            // The peripheral receiver is set up only when peripheralLevel is positive; onTerminate
            // checks the same condition before unregistering, so the two checks must stay in step.
            PeripheralBroadcastReceiver.peripherals.add(PeripheralManager.instance);
            PeripheralBroadcastReceiver.register(this);
        }
        
        // 初始化HTTP客户端
        initHttp();
        // 设置URL处理器
        AppConfig.urlHandler = new DefaultUrlHandler();
        // Plugins are initialised after the download client and URL handler are in place and
        // before page routing, records, services and modules.
        initPlugins();
        
        // 使用静态方法初始化页面路由模块
        PageRouter.init(this, new IRouteRoot[]{new AppRouteRoot()}, new String[]{"ui", "ec", "ec_business",
                "workplatform"});
        // 初始化上下文助手
        ContextHelper.INSTANCE.init();
        // 初始化日志记录
        Records.init(new RecordsConfig.Builder().setUploadUrl(commonInfoProvider.getPlatformRestUrl())
                .setMaxFile(15L)
                .build());
        
        // 初始化服务
        ServiceInitializer.init();
        
        // 初始化模块
        ModuleInitializer.init();
        
        // Security activities are registered after services and modules; onTerminate calls the
        // matching unregister.
        Epth5ActionHelper.getInstance().registerSecurityActivities();
        
        // 初始化主题
        initThemes();
        
        // A logout requested through EpointAppManager passes false, false to logoutWithPush,
        // unlike the kick-out paths in onReceiveMsg, which pass true, true.
        EpointAppManager.getInstance().setLogoutCallback(() -> LogoutManager.INSTANCE.logoutWithPush(false, false));
        
        // 注册启动生命周期监听
        registerActivityLifecycleCallbacks(new StartupLifecycleCallbacks());
        
        // 注册Activity生命周期回调
        ActivityLifecycleCallbacks callbacks = new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Each created activity is pushed onto ActivityStackManager.
                ActivityStackManager.INSTANCE.push(activity);
            }
            
            @Override
            public void onActivityResumed(Activity activity) {
                // Each resume reports the activity to ActivityTracker, so it sees an activity
                // again every time it returns to the foreground.
                ActivityTracker.getInstance().track(activity);
            }
            
            @Override
            public void onActivityDestroyed(Activity activity) {}
            
            @Override
            public void onActivityPaused(Activity activity) {}
            
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            
            @Override
            public void onActivityStarted(Activity activity) {}
            
            @Override
            public void onActivityStopped(Activity activity) {}
        };
        registerActivityLifecycleCallbacks(callbacks);
    }
    
    /**
     * Runs on the main thread because the branches hide loading views and show dialogs and toasts;
     * codes not listed in the switch are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage message) {
        switch (message.code) {
            case 0x101: // Token401
                // If there is no top activity, nothing is shown and the login state is left
                // unchanged.
                Activity activity = TopActivityHolder.getTopActivity();
                if (activity != null) {
                    // On the init screen no dialog is shown: the login state is cleared and a
                    // toast shows the expiry text.
                    if (activity instanceof WplInitActivity) {
                        commonInfoProvider.setLoginState(false);
                        ToastUtil.show(getString(R.string.login_expired));
                        return;
                    }
                    
                    // The Token401-showRelogin extra on the top activity's own intent marks that a
                    // relogin dialog is already up for it, so repeated 401 events do not stack
                    // dialogs; confirming resets it.
                    if (!activity.getIntent().getBooleanExtra("Token401-showRelogin", false)) {
                        if (activity instanceof FrmBaseActivity) {
                            // 移除loading
                            ((FrmBaseActivity) activity).hideLoading();
                        }
                        
                        // The flag and dialog depend on a logged-in session; when logged out, the
                        // event only hides the loading indicator.
                        if (commonInfoProvider.isLogin()) {
                            // 提交401时即退出,需要会话是登录的
                            activity.getIntent().putExtra("Token401-showRelogin", true);
                            
                            // Confirming clears the login state, resets the flag, then sends the
                            // user to the login screen through EpointAppManager.
                            DialogUtil.showConfirmDialog(activity,
                                    getString(R.string.prompt),
                                    getString(R.string.login_expired),
                                    false,
                                    (dialog, which) -> {
                                        commonInfoProvider.setLoginState(false);
                                        activity.getIntent().putExtra("Token401-showRelogin", false);
                                        EpointAppManager.getInstance().goToLogin();
                                    });
                        }
                    }
                    
                }
                break;
            
            case 0x102: // 417
                // When the session is not logged in, the whole event is ignored.
                if (!commonInfoProvider.isLogin()) {
                    return;
                }
                // Title and message are looked up by resource name at runtime; an id of 0 is
                // treated as missing and leaves that text empty instead of calling getString(0).
                int titleId = ResManager.getStringInt(("ui_417_title"));
                String title = "";
                if (titleId != 0) {
                    title = getString(titleId);
                }
                int msgId = ResManager.getStringInt(("ui_417_message"));
                String msg = "";
                if (msgId != 0) {
                    msg = getString(msgId);
                }
                Activity current = TopActivityHolder.getTopActivity();
                if (current != null) {
                    // On the init screen only the message is toasted, with no dialog and no flag.
                    if (current instanceof WplInitActivity) {
                        ToastUtil.show(msg);
                        return;
                    }
                    Intent intent = current.getIntent();
                    // A null intent is replaced with an empty one and set back on the activity, so
                    // the kickedTokendDialog flag can be stored and read on later events.
                    if (intent == null) {
                        intent = new Intent();
                    }
                    current.setIntent(intent);
                    // The flag is set before the dialog opens and reset on confirm, so further 417
                    // events return here while a dialog is showing.
                    if (intent.getBooleanExtra("kickedTokendDialog", false)) {
                        return;
                    }
                    intent.putExtra("kickedTokendDialog", true);
                    if (current instanceof FrmBaseActivity) {
                        // 移除loading
                        ((FrmBaseActivity) current).hideLoading();
                    }
                    // The lambda needs an effectively final reference because intent may have been
                    // reassigned above.
                    Intent finalIntent = intent;
                    DialogUtil.showConfirmDialog(current, title, msg, false, (dialog, which) -> {
                        // Confirming marks the session logged out, clears the flag and logs out
                        // with both flags true.
                        commonInfoProvider.setLogin(false);
                        finalIntent.putExtra("kickedTokendDialog", false);
                        LogoutManager.INSTANCE.logoutWithPush(true, true);
                    });
                }
                break;
            
            case 8199:
                // setLogin(false) runs before anything else, so only the first 8199 event of a
                // session shows a tip; later ones fail this check until the next login.
                if (commonInfoProvider.isLogin()) {
                    commonInfoProvider.setLogin(false);
                    try {
                        Activity top = TopActivityHolder.getTopActivity();
                        // The loading indicator is dismissed through DialogHelper before top is
                        // checked for null.
                        DialogHelper.dismissLoading(top);
                        if (top != null) {
                            String tip = getString(R.string.login_expired);
                            // A String under "msg" in the event data replaces the default expiry
                            // text; missing data or any other type keeps the default.
                            if (message.data != null && message.data.get("msg") instanceof String) {
                                tip = ((String) message.data.get("msg"));
                            }
                            // When the top activity's class name equals the login activity name, a
                            // long toast is shown instead of a confirm dialog.
                            if (TextUtils.equals(EpointAppManager.getInstance().loginActivityName, top.getClass().getName())) {
                                ToastUtil.showLong(tip);
                            } else {
                                DialogUtil.showConfirmDialog(top,
                                        top.getString(R.string.prompt),
                                        tip,
                                        false,
                                        (dialog, which) -> LogoutManager.INSTANCE
                                                .logoutWithPush(true, true));
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while showing the tip is printed and swallowed; the
                        // logged-out state set above stays.
                        e.printStackTrace();
                    }
                }
                break;
            
            case 8449: // 无网络时提示
                // A network type of -1 is treated as no connection, and only then is the toast
                // shown.
                if (LoginUtils.getNetworkType(this) == -1) {
                    NetworkToast.show(AppApplication.this, getString(R.string.init_non_net));
                }
                break;
        }
    }
    
    @Override
    public void onTerminate() {
        // Android only calls onTerminate in emulated process environments, so this cleanup does
        // not run when a process on a device is killed.
        if (PeripheralManager.peripheralLevel > 0) {
            PeripheralBroadcastReceiver.unregister(this);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Epth5ActionHelper.getInstance().unregister();
        super.onTerminate();
    }
}
