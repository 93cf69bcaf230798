/*
 * Drives the splash screen. start() runs optional device-risk and signing-certificate checks, then
 * requests the launch configuration and queues a fallback message after during plus
 * requestInterval. The handler messages, the delayed runnable posted by the config callback, and
 * handlerDuring all lead into tryGo. tryGo sends a logged-in user through the tab-list load to
 * main, and a logged-out user to login once the config has arrived. getLanuchPicFile picks a
 * festival or default launch image and, as a side effect, sets during and isFull; start reads
 * during when it runs, so the ad duration only counts if getLanuchPicFile ran first. onDestroy
 * clears the handler, page and view, after which queued messages are dropped and the view-guarded
 * callbacks skip the view.
 */
package com.quaralia.app.presenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.bean.DefaultLanuchBean;
import com.quaralia.app.bean.FestivalLanuchBean;
import com.quaralia.app.impl.IInit$IPresenter;
import com.google.gson.JsonObject;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

import unnamed.AppContext;
import unnamed.Constants;
import unnamed.DailyRecordLogger;
import unnamed.DeviceSafety;
import unnamed.HostFragment;
import unnamed.InitView;
import unnamed.LaunchConfigManager;
import unnamed.LaunchService;
import unnamed.LoginUtils;
import unnamed.PrefsStore;
import unnamed.PrivacyCallback;
import unnamed.ResponseCallback;
import unnamed.StringInitAction;

@Deprecated
public class InitPresenter implements IInit$IPresenter {

    /**
     * Model for the launch config, login state, tab list and the launch-image directories.
     */
    public final LaunchService initModel;
    public InitView initView;
    /**
     * Defaults to 0 and is overwritten by getLanuchPicFile from the bean's value in seconds, e.g.
     * "2.5" becomes 2500.
     */
    public long during = 0;//广告页需要停留的时长（毫秒）
    /**
     * Used both as the extra wait in start and as the gap between message 0 and message 1.
     */
    public final long requestInterval = 3 * 1000;//请求的最大间隔时长
    public HostFragment pageControl;//上下文对象
    /**
     * handlerDuring measures elapsed display time against this value.
     */
    public final long startTime;//保存启动页开始的时间
    /**
     * Non-null only after a failed signature check. start stops when it is set, and it is never
     * reset.
     */
    public String errerToast;
    /**
     * Taken from the matching launch bean's isfull == 1; it stays true when no bean applies.
     */
    public boolean isFull = true;
    /**
     * Set once the launch config request succeeds. tryGo only routes a logged-out user to login
     * after this is true.
     */
    public boolean isGetAppParamsSuccess = false;

    public InitPresenter(InitView view, HostFragment pageControl) {
        startTime = System.currentTimeMillis();
        this.initView = view;
        this.pageControl = pageControl;
        initModel = new LaunchConfigManager();
    }

    /**
     * Uses the looper of the thread that creates the presenter. Message 0 is the fallback queued
     * in start; if tryGo still wants to wait, message 1 follows requestInterval later. When
     * message 1 fires and tryGo still returns true, the view goes to main directly. Message 2
     * re-requests the config while a view exists.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //3s 时间限制命中后，继续尝试进一步跳转
                    if (tryGo()) {
                        handler.sendEmptyMessageDelayed(1, requestInterval);
                    }
                    break;
                case 1:
                    //等待广告页停留时长结束时，跳转页面
                    if (tryGo()) {
                        if (initView != null) {
                            initView.goMain();
                        }
                    }
                    break;
                case 2:
                    //重新请求启动配置
                    if (initView != null) {
                        requestAppConfig();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * App 热启动数据加载
     */
    @Override
    public void appHotStart() {
        // Both callbacks are empty, so the hot-start load's result is not used here.
        initModel.loadStartupData(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {

            }
            @Override
            public void onFailure(int errorCode, String msg, JsonObject ext) {

            }
        });
    }

    @Override
    public void showPrivacy(PrivacyCallback view, final String key, String policyAgree) {

    }

    @Override
    public void clickOnJump() {
    }


    /**
     * Only runs when the app_checkhash_enable resource is "1". It tests whether the stored
     * "app-apk-hash" contains the computed fingerprint, so the stored value may hold several
     * fingerprints. On a mismatch it records errerToast, clears pending handler messages so no
     * navigation fires, and shows the error.
     */
    public void chechApkHash() {
        Context ctx = AppContext.getApplication();
        if (TextUtils.equals("1", ctx.getString(R.string.app_checkhash_enable))) {
            String saveAppHash = PrefsStore.INSTANCE.getString("app-apk-hash");
            if (!saveAppHash.contains(getApkHash(ctx))) {
                errerToast = ctx.getString(R.string.warn_hash_wrong);
                if (initView != null) {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    initView.showError(errerToast);
                }
            }
        }
    }

    /**
     * Returns the SHA-1 of the first signing certificate as upper-case hex pairs joined by colons,
     * e.g. bytes 0x0A, 0xFF give "0A:FF". Any exception yields "".
     */
    public String getApkHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            Signature sig = signatures[0];
            byte[] signatureBytes = sig.toByteArray();
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            byte[] digest = messageDigest.digest(signatureBytes);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF maps the signed byte to 0..255, so a negative byte does not
                // produce an ffffff prefix. Single-digit values get a leading zero below.
                String hex = Integer.toHexString(0xFF & digest[i]).toUpperCase(Locale.US);
                if (hex.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(hex).append(":");
            }
            String signature = hexString.toString();
            // Drops the colon appended after the last byte.
            return signature.substring(0, signature.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void start() {
        Context ctx = AppContext.getApplication();
        // The environment check is gated by the app_env_check resource being "1". Any of the three
        // risk checks stops startup before the config is requested or any timer is queued.
        if (TextUtils.equals("1", ctx.getString(R.string.app_env_check))) {
            if (DeviceSafety.checkContextRisk(ctx, null)
                    || DeviceSafety.checkSystemRisk()
                    || DeviceSafety.checkProcessRisk()) {
                if (initView != null) {
                    initView.showError(ctx.getString(R.string.warn_device_unsafe));
                }
                return;
            }
        }

        chechApkHash();
        // chechApkHash is what sets errerToast here; the error has already been shown, so start
        // just stops.
        if (errerToast != null) {
            return;
        }
        initModel.encryptPendingFiles();
        //网络请求启动配置
        requestAppConfig();
        //广告时长加上请求间隔后尝试跳转
        handler.sendEmptyMessageDelayed(0, during + requestInterval);

        DailyRecordLogger.recordOperation("2");
    }

    /**
     * 启动配置接口的网络请求
     */
    public void requestAppConfig() {
        // On success it starts the gesture-password check, ignoring both of its outcomes, marks
        // the config as loaded and schedules tryGo after during. On failure it only posts a
        // StringInitAction with the message, leaving the message-0 fallback to drive navigation.
        initModel.loadLaunchConfig(new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object data) {
                initModel.checkGesturePassword(new ResponseCallback<Void>() {
                    @Override
                    public void onResponse(Void data) {
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject ext) {
                    }
                });

                //网络请求结束
                isGetAppParamsSuccess = true;
                if (handler != null) {
                    // The delay is the full during, not the time remaining since startTime. The
                    // boolean that tryGo returns is discarded in this runnable.
                    handler.postDelayed(InitPresenter.this::tryGo, during);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject ext) {
                Constants.post(new StringInitAction(msg));
            }
        });
    }

    /**
     * 页面跳转：已登录则加载数据后进入主页，
     * 未登录则在启动配置获取成功后跳转到登录页。
     *
     * @return 是否仍需继续等待
     */
    public boolean tryGo() {
        // Returns true only for a logged-out user whose view is gone or whose config has not
        // loaded yet. A logged-in user clears all queued messages, starts the tab-list load and
        // gets false at once, with goMain called when the load succeeds. Failure codes 417 and 401
        // do not trigger onTabListFailed.
        boolean isLogin = initModel.isLoggedIn();
        if (!isLogin) {
            if (initView != null && isGetAppParamsSuccess) {
                initView.goLogin();
                if (handler != null) {
                    // Clearing the queue stops messages 0 and 1 and the delayed tryGo from
                    // navigating a second time.
                    handler.removeCallbacksAndMessages(null);
                }
                return false;
            }
        } else {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            initModel.loadTabList(new ResponseCallback<Void>() {
                @Override
                public void onResponse(Void data) {
                    if (initView != null)
                        initView.goMain();
                }

                @Override
                public void onFailure(int errorCode, String msg, JsonObject ext) {
                    if (initView != null && errorCode != 417 && errorCode != 401)
                        initView.onTabListFailed();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 若启动页已展示的时间小于广告时长，则在剩余时长后发送跳转消息
     *
     * @return 始终为 true
     */
    public boolean handlerDuring() {
        // Example: with during 5000 and 1200 ms elapsed, message 1 is queued 3800 ms later. If
        // during has already passed, nothing is queued.
        long nowTime = System.currentTimeMillis();
        long feedTime = (nowTime - startTime);
        if (feedTime < during) {
            handler.sendEmptyMessageDelayed(1, during - feedTime);
        }
        return true;
    }


    public InitView getInitView() {
        return initView;
    }

    public LaunchService getInitModel() {
        return initModel;
    }


    @Override
    public File getLanuchPicFile() {
        // The first festival entry whose time window contains now wins and returns immediately,
        // even when its image file is missing. The default launch is used only when no festival
        // window matches.
        DefaultLanuchBean defaultLanuchBean = initModel.getDefaultLaunch();
        List<FestivalLanuchBean> festivalLanuchList = initModel.getFestivalLaunchList();//节日启动页配置列表
        File file = null;
        // 当前时间
        long nowTime = System.currentTimeMillis();
        // 存在节日启动页
        if (festivalLanuchList != null && festivalLanuchList.size() > 0) {
            for (int i = 0; i < festivalLanuchList.size(); i++) {
                // 判断是否在节日启动页的时间范围
                if (nowTime > festivalLanuchList.get(i).startdate && nowTime < festivalLanuchList.get(i).enddate) {
                    isFull = festivalLanuchList.get(i).isfull == 1 ? true : false;
                    try {
                        // A parse failure leaves during at its previous value.
                        double mduring = Double.parseDouble(festivalLanuchList.get(i).during);
                        during = (long) (mduring * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String img = getImgurl(festivalLanuchList.get(i));
                    if (!TextUtils.isEmpty(img) && img.contains("filename=")) {
                        //说明存在节日启动图并且url可用
                        String showName = img.substring(img.indexOf("filename=") + "filename=".length());
                        file = getLanuchPicByName(showName);
                    }
                    return file;
                }
            }
        }
        // 节日启动页不生效时使用常规启动页
        if (defaultLanuchBean != null) {
            isFull = defaultLanuchBean.isfull == 1 ? true : false;
            try {
                double mduring = Double.parseDouble(defaultLanuchBean.during);
                during = (long) (mduring * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String img = getImgurl(defaultLanuchBean);
            if (!TextUtils.isEmpty(img) && img.contains("filename=")) {
                //说明存在常规启动图并且url可用
                String showName = img.substring(img.indexOf("filename=") + "filename=".length());
                file = getLanuchPicByName(showName);
            }
        }

        return file;
    }

    /*
     *  获取图片的地址（各种终端）
     * */
    public String getImgurl(DefaultLanuchBean bean) {
        //适配传入得合适得图片
        if (pageControl != null) {
            // A large or bigger screen layout picks a pad image by orientation: width <= height
            // gives pad_vertical, otherwise pad_horizontal. Small or normal screens, or a missing
            // page, fall through to the phone image.
            Context context = pageControl.getContext();
            if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                if (LoginUtils.getScreenWidth(context) <= LoginUtils.getScreenHeight(context)) {
                    // 竖屏
                    return bean.pad_vertical;
                } else if (LoginUtils.getScreenWidth(context) >= LoginUtils.getScreenHeight(context)) {
                    // 横屏
                    return bean.pad_horizontal;
                }
            }
        }
        return bean.phone;
    }

    /**
     * The festival directory is checked before the default directory. Returns null when neither
     * holds the file.
     */
    public File getLanuchPicByName(String name) {
        File file;
        // 默认图路径
        String defaultFile = initModel.getDefaultPicDir() + File.separator + name;
        // 节日图路径
        String stampFile = initModel.getFestivalPicDir() + File.separator + name;
        file = new File(stampFile);
        if (file.exists()) {
            return file;
        } else {
            file = new File(defaultFile);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    public HostFragment getPageControl() {
        return pageControl;
    }

    public Handler getHandler() {
        return handler;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuring() {
        return during;
    }

    public long getRequestInterval() {
        return requestInterval;
    }

    @Override
    public void onDestroy() {
        // Once handler is null, the null checks in tryGo, requestAppConfig and chechApkHash skip
        // all scheduling and clearing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (initView != null) {
            initView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    public String getErrerToast() {
        return errerToast;
    }

    public boolean isFull() {
        return isFull;
    }

    @Override
    public boolean getIsFull() {
        return isFull;
    }

    public boolean isGetAppParamsSuccess() {
        return isGetAppParamsSuccess;
    }

}
