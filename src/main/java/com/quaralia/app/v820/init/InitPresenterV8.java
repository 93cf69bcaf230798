/*
 * Drives the launch screen: device-environment, signature and platform checks, then a navigation
 * decision gated on two signals. start subscribes combineLatest over requestAppConfigSubject (main
 * or login target) and countdownSubject (splash advert finished or skipped), and routes on the
 * first pair to arrive through InitView. requestAppConfig, goNextActivity and the tab-list
 * callback produce the target, while dealJumpCountdown, clickOnJump and recoverJumpAdvertiseDeal
 * produce the countdown signal. goNextActivity runs its body only once, so the config response,
 * the timeout and the skip path can race safely. during and isFull are set only by
 * getLanuchPicFile; unless it runs before start, start treats the splash as having no countdown.
 */
package com.quaralia.app.v820.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.app.R;
import com.quaralia.app.bean.DefaultLanuchBean;
import com.quaralia.app.bean.FestivalLanuchBean;
import com.quaralia.app.impl.IInit$IPresenter;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.AppContext;
import unnamed.LoginUtils;
import unnamed.CacheStore;
import unnamed.Constants;
import unnamed.DailyRecordLogger;
import unnamed.DeviceSafety;
import io.reactivex.disposables.Disposable;
import unnamed.DialogUtil;
import unnamed.HostFragment;
import unnamed.InitView;
import unnamed.LaunchConfigManager;
import unnamed.LaunchService;
import io.reactivex.Observable;
import unnamed.PrefsStore;
import unnamed.PrivacyCallback;
import unnamed.PrivacyDialog;
import io.reactivex.subjects.ReplaySubject;
import unnamed.ResponseCallback;
import io.reactivex.schedulers.Schedulers;
import unnamed.ServiceLocator;

/**
 * V8初始化页面presenter
 *
 */
public class InitPresenterV8 implements IInit$IPresenter {

    /**
     * Resolved once when the presenter is constructed.
     */
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.get(ICommonInfoProvider.class);
    /*持有V层的引用*/
    public InitView initView;
    /*持有M层的引用*/
    public final LaunchService initModel;
    /*持有更外层的PageControl引用*/
    public HostFragment pageControl;

    /*输入值*/
    //App配置是否获取完毕
    public volatile boolean appParamsObtainSuccessFlag;

    //启动页广告显示时长,毫秒为单位
    public long during = 0;
    //启动页是否为全屏
    public boolean isFull = true;
    //获取启动页占位图默认等待时间,毫秒为单位
    public final long appParamsDefaultWaitTime = 3000L;
    //跳转目标
    public final int GO_MAIN_ACTIVITY = 0;
    /**
     * GO_MAIN_ACTIVITY and GO_LOGIN_ACTIVITY are the values carried by requestAppConfigSubject and
     * tested in start's subscriber.
     */
    public final int GO_LOGIN_ACTIVITY = 1;
    //后台所有信号数据中心
    public final ReplaySubject<Integer> requestAppConfigSubject = ReplaySubject.createWithSize(1);
    /**
     * Size-one replay subjects keep only the latest value, so a signal emitted before start
     * subscribes is still delivered, and combineLatest needs one value from each before it emits.
     */
    public final ReplaySubject<Boolean> countdownSubject = ReplaySubject.createWithSize(1);

    //错误提示文本
    public String errerToast;

    //定义释放网络相关的
    public Disposable requestAppConfigDisposable;
    //延迟等待定时任务,目前只针对启动页占位图前端显示时间问题
    public Disposable delayWaitAppParamsDisposable;

    /**
     * Null when no countdown is running, either because it never started or because it was
     * disposed; recoverJumpAdvertiseDeal relies on this.
     */
    public Disposable countdownDisposable;

    public InitPresenterV8(InitView initView, HostFragment pageControl) {
        this.initView = initView;
        this.pageControl = pageControl;
        // The model is always a LaunchConfigManager; only the view and page control come from the
        // caller.
        this.initModel = new LaunchConfigManager();
    }

    public void appHotStart() {
        initModel.checkGesturePassword(null);
    }

    /**
     * 启动页广告跳转,倒计时显示的处理方法
     *
     * */
    public void dealJumpCountdown() {
        if (initView == null){
            return;
        }
        // Whole seconds, truncated. For example, during 3500 gives 3: the view shows 3, then
        // intervalRange emits 0 to 3 one second apart starting immediately, showing 3, 2, 1, 0,
        // and completes after about 3 s, which sends the countdown signal.
        long during1 = during / 1000;
        initView.updateCountdown((int) during1);
        countdownDisposable = Observable.intervalRange(0L, during1 + 1, 0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(aLong -> {
            // 更新倒计时显示
            if (initView != null) {
                initView.updateCountdown((int) (during1 - aLong));
            }
        }).doOnComplete(() -> countdownSubject.onNext(true)).subscribe();
    }
    /**
     * Returns true, and shows an error, when the check is enabled and the stored hash string does
     * not contain the current signature hash. Because contains is used, the stored value can hold
     * several accepted hashes.
     */
    public boolean chechApkHash() {
        Application context = AppContext.getApplication();
        boolean isnecessary = "1".equals(context.getString(R.string.app_checkhash_enable));
        if (isnecessary) {
            PrefsStore ps = PrefsStore.INSTANCE;
            String apkhash = ps.getString("app-apk-hash");
            String hash = getApkHash(context);
            if (!apkhash.contains(hash)) {// 与正式包的hash值不一致
                errerToast = context.getString(R.string.warn_hash_wrong);
                if (initView!=null){
                    initView.showError(errerToast);
                }
                return true;
            }
        }
        return false;
    }
    /**
     * 检查平台类型是否合法
     *
     * @param platform 平台类型
     * @return 是否有效
     */
    public boolean checkPlatformLegal(String platform) {
        Application context = AppContext.getApplication();
        // The platform is legal only if it exactly equals one entry of the resource array; a null
        // platform never matches a non-null entry.
        String[] all_platform_type = context.getResources().getStringArray(R.array.all_platform_type);
        for (String s : all_platform_type) {
            if (TextUtils.equals(s, platform)) {
                return true;
            }
        }
        return false;
    }

    public void clickOnJump() {
        // Skipping sends the countdown signal at once and stops the timer so it cannot signal
        // again. It then forces navigation when nothing was cached.
        countdownSubject.onNext(true);

        // 跳过以后，要手动把这个倒数计时的任务停掉
        destroyCountdownSubject();

        tryObtainTabList();
    }

    /**
     * 获取应用签名的SHA1值
     */
     public String getApkHash(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Only the first signer's certificate is hashed.
            byte[] cert = signatures[0].toByteArray();
            MessageDigest md = null;
            try {
                md = MessageDigest.getInstance("SHA1");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            if (md != null) {
                byte[] publicKey = md.digest(cert);
                StringBuilder hexString = new StringBuilder();
                for (byte aPublicKey : publicKey) {
                    // Each byte is masked to 0 to 255, written as upper-case hex, padded to two
                    // digits and followed by a colon. For example, 0x0A becomes "0A:". The
                    // trailing colon is cut off, so a 20-byte SHA-1 yields 59 characters.
                    String appendString = Integer.toHexString(0xFF & aPublicKey).toUpperCase(Locale.US);
                    if (appendString.length() == 1) {
                        hexString.append("0");
                    }
                    hexString.append(appendString).append(":");
                }
                String result = hexString.toString();
                return result.substring(0, result.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, including a missing algorithm, yields an empty string.
        return "";
    }

    public long getDuring() {
        return during;
    }

    public String getErrerToast() {
        return errerToast;
    }

    /**
     * 获取启动页Img对象中当前设备对应的url
     */
    public String getImgurl(DefaultLanuchBean defaultLanuchBean) {
        if (pageControl != null) {
            Context context = pageControl.getContext();
            // Counts as a tablet when the screen size class is large or bigger. A tablet with
            // width not greater than height, square included, gets the vertical image; otherwise
            // it gets the horizontal one, so the second test always holds when reached.
            boolean isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            if (isTablet) {
                // 平板
                if (LoginUtils.getScreenWidth(context) <= LoginUtils.getScreenHeight(context)) {
                    return defaultLanuchBean.pad_vertical;
                } else if (LoginUtils.getScreenWidth(context) >= LoginUtils.getScreenHeight(context)) {
                    return defaultLanuchBean.pad_horizontal;
                }
            }
        }
        return defaultLanuchBean.phone;
    }

    public InitView getInitView() {
        return initView;
    }

    public boolean getIsFull() {
        return isFull;
    }

    /**
     * 获得启动页图片
     */
    public File getLanuchPicByName(String picName) {
        // The festival directory is checked first, then the default one; null means the picture is
        // in neither.
        String corpLanuchFilePath = initModel.getDefaultPicDir() + File.separator + picName;
        //新下载的采用hashcode的形式所以加入如下判断
        String corpLanuchPicPathNew = initModel.getFestivalPicDir() + File.separator + picName;
        File lanuchNewPicFile = new File(corpLanuchPicPathNew);
        File corpLanuchPicFile = new File(corpLanuchFilePath);
        if (lanuchNewPicFile.exists()) {
            return lanuchNewPicFile;
        } else if (corpLanuchPicFile.exists()) {
            return corpLanuchPicFile;
        }
        return null;
    }

    public File getLanuchPicFile() {
        DefaultLanuchBean defaultLanuchBean = initModel.getDefaultLaunch();
        List<FestivalLanuchBean> festivalLanuchBeans = initModel.getFestivalLaunchList();
        long currentTimeMillis = System.currentTimeMillis();
        // The first festival entry whose window strictly contains the current time and whose
        // device URL contains "filename=" wins. An active entry without such a URL is skipped but
        // has already overwritten isFull.
        if (festivalLanuchBeans != null && festivalLanuchBeans.size() > 0) {
            for (FestivalLanuchBean festivalLanuchBean : festivalLanuchBeans) {
                if (currentTimeMillis > festivalLanuchBean.startdate && currentTimeMillis < festivalLanuchBean.enddate) {
                    isFull = festivalLanuchBean.isfull == 1;
                    String url = getImgurl(festivalLanuchBean);
                    if (!TextUtils.isEmpty(url) && url.contains("filename=")) {
                        // The picture name is the text after "filename=" (9 characters), so
                        // ".../get?filename=a.png" gives "a.png".
                        String picName = url.substring(url.indexOf("filename=") + 9);
                        try {
                            // during is given in seconds as text: "2.5" becomes 2500 ms. A parse
                            // failure keeps the previous value.
                            during = (long) (Double.parseDouble(festivalLanuchBean.during) * 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The file may be null if the picture is not on disk, yet the jump and
                        // advert URLs are still stored.
                        File acquProtraitFile = getLanuchPicByName(picName);
                        CacheStore.put("app-init-jump-url", festivalLanuchBean.url);
                        CacheStore.put("app-advertise-url", url);
                        return acquProtraitFile;
                    }
                }
            }
        }
        if (defaultLanuchBean != null) {
            // The default entry sets isFull and during even when it has no usable picture URL.
            isFull = defaultLanuchBean.isfull == 1;
            try {
                during = (long) (Double.parseDouble(defaultLanuchBean.during) * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = getImgurl(defaultLanuchBean);
            if (!TextUtils.isEmpty(url) && url.contains("filename=")) {
                String picName = url.substring(url.indexOf("filename=") + 9);
                File acquProtraitFile = getLanuchPicByName(picName);
                CacheStore.put("app-init-jump-url", defaultLanuchBean.url);
                CacheStore.put("app-advertise-url", url);
                return acquProtraitFile;
            }
        }
        // With no usable picture, the jump URL is cleared in PrefsStore and the advert URL in
        // CacheStore.
        PrefsStore.INSTANCE.putString("app-init-jump-url", "");
        CacheStore.put("app-advertise-url", "");
        return null;
    }

    public HostFragment getPageControl() {
        return pageControl;
    }

    /**
     * 跳过/获取后台启动页控制属性超时，准备调用此方法进行跳页
     */
    public void goNextActivity() {
        // The first caller sets the flag and later calls return, so the config response, the delay
        // timer and the skip path together trigger at most one decision.
        if (appParamsObtainSuccessFlag) {
            return;
        }
        appParamsObtainSuccessFlag = true;
        // 第一步，判断用户登陆情况
        boolean loginFlag = initModel.isLoggedIn();

        if (loginFlag) {// 已经登陆成功了，
            // With a cached tab list for this loginid, the main target is emitted only after the
            // refresh succeeds. A failure emits nothing, so navigation then depends on the user's
            // response to the prompt or dialog.
            if (CacheStore.has("tab_list_" + commonInfoProvider.getUserInfo().optString("loginid"))) {// 如果存在缓存的tabList，就去找后台拉取最新的tabList
                initModel.loadTabList(new ResponseCallback<Void>() {
                    @Override
                    public void onResponse(Void responseData) {
                        requestAppConfigSubject.onNext(GO_MAIN_ACTIVITY);
                        Constants.logTag("GO_NEXT_ACTIVITY", () -> "line 363 send to GO_MAIN_ACTIVITY");
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject error) {
                        // Errors other than 417 and 401 with a live view show a tab-list retry
                        // prompt and drop the navigation subscription. Codes 417 or 401, or a
                        // missing view, mark the user logged out and show a non-cancelable alert
                        // whose button exits the app, if page control still exists.
                        if (initView != null && errorCode != 417 && errorCode != 401) {// 拉取tabList失败，给用户提示
                            initView.onTabListFailed();
                            destroyAppConfigDisposable();
                        } else if (pageControl != null) {// app需要重新登录
                            commonInfoProvider.setLoginState(false);
                            DialogUtil.showAlert(pageControl.getContext(),
                                    pageControl.getContext().getString(R.string.prompt),
                                    pageControl.getContext().getString(R.string.login_expire), false,
                                    (dialog, which) -> EpointAppManager.getInstance().exitApp());
                        }
                    }
                });
            } else {
                //没有tabList缓存，直接跳转
                initModel.loadTabList(null);
                // Without a cached tab list, the refresh starts with no callback and the main
                // target is emitted immediately.
                requestAppConfigSubject.onNext(GO_MAIN_ACTIVITY);
                Constants.logTag("GO_NEXT_ACTIVITY", () -> "line 381 send to GO_MAIN_ACTIVITY");
            }
        } else {// 没有登陆过，跳转到登陆页
            // Not logged in, so the target is the login page and no tab list is fetched.
            requestAppConfigSubject.onNext(GO_LOGIN_ACTIVITY);
            Constants.logTag("GO_NEXT_ACTIVITY", () -> "line 385 send to GO_LOGIN_ACTIVITY");
        }
    }


    /**
     * Package-private so AppConfigCallback can call it. Once disposed, the two-signal subscription
     * is gone and nothing navigates until start runs again.
     */
    final void destroyAppConfigDisposable(){
        if (requestAppConfigDisposable != null) {
            requestAppConfigDisposable.dispose();
            requestAppConfigDisposable = null;
        }
    }
    /**
     * 销毁倒计时任务
     */

    private void destroyCountdownSubject() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }


    private void destroyDelayWaitAppParamsDisposable() {
        if (delayWaitAppParamsDisposable != null) {
            delayWaitAppParamsDisposable.dispose();
            delayWaitAppParamsDisposable = null;
        }
    }

    /**
     * 启动页广告跳转
     *
     */
    public void jumpAdvertiseDeal() {
        // Stops the countdown without sending its signal, so navigation waits until
        // recoverJumpAdvertiseDeal sends it.
        destroyCountdownSubject();
    }

    @Override
    public void onDestroy() {

        // All timers and the navigation subscription are disposed before the references are
        // dropped, so no later callback reaches a released view.
        destroyAppConfigDisposable();
        destroyCountdownSubject();
        destroyDelayWaitAppParamsDisposable();

        if (initView != null) {
            initView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    /**
     * 平台是否配置正确
     *
     * @return 平台是否配置正确
     */
    public boolean platformConfigError() {
        // Dereferences pageControl, so it must not be called after onDestroy.
        return AppContext.isPlatformCheckEnabled() && !checkPlatformLegal(pageControl.getContext().getString(R.string.platform));
    }

    public void recoverJumpAdvertiseDeal() {
        // Acts only when no countdown is running. It then sends the countdown signal and, on the
        // no-cache path, forces navigation.
        if (countdownDisposable == null) {
            countdownSubject.onNext(true);
            tryObtainTabList();
        }
    }

    /****************************************网络数据获取*********************************/
    /*获取应用全部配置*/
    public void requestAppConfig() {
        // With cached parameters, navigation waits only for AppConfigCallback and no timeout is
        // set. Without them, the response, the failure or the delay timer triggers goNextActivity,
        // whichever comes first.
        if ((CacheStore.has("params_startappparams"))) {
             initModel.loadLaunchConfig(new AppConfigCallback(this));
        } else {
            // 没有缓存参数：请求完成或等待超时后跳转
             initModel.loadStartupData(null);
            initModel.loadLaunchConfig(new ResponseCallback<Object>() {
                @Override
                public void onResponse(Object responseData) {
                    goNextActivity();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject error) {
                    goNextActivity();
                }
            });
            // Waits 80% of the splash duration when there is one: 5000 ms gives 4000 ms. Otherwise
            // it waits 3000 ms.
            long waitTime = during > 0 ? obtainDuringPercent(0.8) : appParamsDefaultWaitTime;
            delayWaitAppParamsDisposable = Observable.just(1).delay(waitTime, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> goNextActivity(), e -> {// 提取跳页逻辑
                Constants.logError(e::getMessage);
                goNextActivity();
            });
        }
    }

    /**
     * 根据本地广告倒计时剩余市场数据按比例获取提供对应给等待数据提供的毫秒时长
     */
    private long obtainDuringPercent(double rate) {
        if (during > 0) {
            // The product is truncated to whole milliseconds: 3333 × 0.8 = 2666.4 gives 2666. If
            // conversion fails, 3000 is used.
            double durings = during * rate;
            String durings1 = Double.toString(durings);
            Long during = 3000L;
            try {
                during = Double.valueOf(durings1).longValue();
            } catch (Exception ignored) {

            }
            return during == null ? 3000 : during;
        } else {
            return 3000;
        }
    }

    private void tryObtainTabList() {
        // Only the no-cache path navigates here. It also cancels the pending delay, because
        // goNextActivity has already run and the timer would only hit the once-only guard.
        if (!CacheStore.has("params_startappparams")) {// 之前没有缓存，应该重新尝试获取
            goNextActivity();
            // 取消掉之前的任务,由初始化占位倒计时唤醒;
            destroyDelayWaitAppParamsDisposable();
        }
    }

    /**
     * 显示隐私协议弹窗
     */
    @Override
    public void showPrivacy(PrivacyCallback callback, String url, String url1) {
        Context context;
        String text;
        // The hint text depends on whether the URL is the bundled service-agreement page; the
        // context comes from pageControl, so it must not be null here.
        if (TextUtils.equals(url, "file:///android_asset/service_privacy.html")) {//服务协议
            context = pageControl.getContext();
            text = context.getString(R.string.open_privacy_agreement_hint);
        } else {
            context = pageControl.getContext();
            text = context.getString(R.string.open_privacy_agreement_hint1);
        }
        PrivacyDialog ft = new PrivacyDialog(url, url1, text);
        ft.setDismissible(false);
        // The listener is a Kotlin function type, so it must return Unit. The dialog is not
        // dismissible, so the result always comes through this listener.
        ft.setOnResultListener(b -> {
            if (b) {
                if (callback != null) {
                    callback.onAgree();
                }
            } else {
                if (callback != null) {
                    callback.onDisagree();
                }
            }
            return kotlin.Unit.INSTANCE;
        });
        // 防止pagecontrol失去更上一层路由后出现异常.
        try {
            // The dialog is shown only when the host activity is a FragmentActivity; exceptions
            // from showing are printed and swallowed.
            if (pageControl != null) {
                Activity activity = pageControl.getActivity();
                if (activity instanceof FragmentActivity) {
                    ft.show(((FragmentActivity) activity).getSupportFragmentManager());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        Application ctx = AppContext.getApplication();
        // The environment check runs only when the resource flag is "1"; any reported risk shows
        // an error and stops startup.
        boolean needEnvCheck = TextUtils.equals("1", ctx.getString(R.string.app_env_check));
        if (needEnvCheck) {
            if (DeviceSafety.checkContextRisk(ctx, null) || DeviceSafety.checkSystemRisk() || DeviceSafety.checkProcessRisk()) {
                //如果设备环境异常，则直接报错
                if (initView != null) {
                    initView.showError(ctx.getString(R.string.warn_device_unsafe));
                }
                return;
            }
        }
        //判断app的hash值
        if (chechApkHash())
            return;

        //判断平台类型竟是否合法
        if (platformConfigError()) {
            if (initView != null) {
                initView.showAlert(ctx.getString(R.string.prompt), ctx.getString(R.string.warn_platform_wrong));
            }
        } else {
            initModel.encryptPendingFiles();
            initModel.registerMultiChannel();


            // 跳转目标与倒计时结束两个信号都到达后才跳转
            requestAppConfigDisposable =
                    Observable.combineLatest(requestAppConfigSubject, countdownSubject, (target, ready) -> target).take(1).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                        if (integer == GO_MAIN_ACTIVITY) {
                            if (initView != null) {
                                if (commonInfoProvider.isLogin()) {
                                    initView.goMain();
                                    Constants.logTag("GO_NEXT_ACTIVITY", () -> "receive to GO_MAIN_ACTIVITY");

                                } else {
                                    initView.goLogin();
                                    Constants.logTag("GO_NEXT_ACTIVITY", () -> "receive to GO_LOGIN_ACTIVITY");
                                }
                            }
                        } else if (integer == GO_LOGIN_ACTIVITY) {
                            if (initView != null) {
                                initView.goLogin();
                            }
                            Constants.logTag("GO_NEXT_ACTIVITY", () -> "receive to GO_LOGIN_ACTIVITY");
                        }
                    });
            // Started after subscribing, so the first target can be emitted while the subscription
            // already exists; the replay subjects would hold it regardless.
            requestAppConfig();
            // With no splash duration, the countdown signal is sent at once and navigation waits
            // only for the target.
            if (during > 0) {
                dealJumpCountdown();
            } else {
                countdownSubject.onNext(true);
            }
            DailyRecordLogger.recordOperation("2");
        }
    }
}
