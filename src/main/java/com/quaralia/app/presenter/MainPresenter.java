/*
 * Runs the main screen's startup work for a logged-in user. It verifies the session, reloads the
 * user profile, logs in to messaging with timed retries, checks for updates, privacy agreement
 * changes and password-change rules, and builds the tab list shown by the host's view. Requests go
 * through a MainModel built from the host fragment and its activity intent, and each reply arrives
 * as a ResponseCallback that starts the next step: checkUser, then checkToken, then getUserInfo,
 * then getUserInfoFinish, then loginIm. The isFree flag blocks a second checkUser while such a
 * chain runs, and the chain's paths reset it either directly or by ending in delay. Timed work is
 * held in one CompositeDisposable, and onDestroy clears the host and view references so that
 * callbacks which test them do nothing.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.app.R;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.impl.IMain$IPresenter;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.view.OtherBindWayItemView;
import com.quaralia.appboot.utils.ClearDataUtil;
import com.quaralia.core.net.NetWorkStateReceiver;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.workplatform.service.provider.IWplPrivacyServiceProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.AgreementRepository;
import unnamed.ApiObserver;
import unnamed.AppContext;
import unnamed.AppEnvironment;
import unnamed.AppSessionManager;
import unnamed.AppUpdater;
import unnamed.BindEvent;
import androidx.core.content.ContextCompat;
import unnamed.Constants;
import unnamed.DensityUtil;
import unnamed.DialogUtil;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import unnamed.EmpVersion;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventMessage;
import unnamed.FirstLoginTipDialog;
import unnamed.GestureChecker;
import unnamed.HostFragment;
import unnamed.ImageLoader;
import unnamed.MainModel;
import unnamed.MainView;
import unnamed.NumberParser;
import io.reactivex.Observable;
import unnamed.PeripheralManager;
import unnamed.PrefsStore;
import unnamed.PrivacyDialogFragment;
import unnamed.ResponseCallback;
import io.reactivex.schedulers.Schedulers;
import unnamed.SchedulerProvider;
import unnamed.ServiceLocator;
import unnamed.StartupParamsStore;
import unnamed.StringChecker;
import unnamed.TopActivityHolder;
import unnamed.CommonInfo;
import unnamed.UserSession;
import unnamed.WplAuthManager;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Presenter behind the main screen; the host fragment, the view and the activity are passed in,
 * and the model is created here.
 */
public class MainPresenter implements IMain$IPresenter {

    /**
     * Looked up once in the constructor and used as the source of the stored user-info JSON, the
     * login state and the plugin and access switches.
     */
    public final ICommonInfoProvider mCommonInfoProvider;

    public MainModel mainModel;

    /**
     * Guard for checkUser: it is set false when a check chain starts and set true again on failure
     * or by delay when the chain ends.
     */
    public boolean                     isFree                = true;
    public boolean                     isFirst               = true;
    public AppCompatActivity           activity;
    public HostFragment pageControl;
    public MainView                    mainView;
    public CompositeDisposable compositeDisposable;
    /**
     * Set true by onReceiveMsg when message permission changes; getUserInfoFinish passes it to the
     * messaging login and then resets it to false.
     */
    public Boolean                     isAuthChange          = false;
    // 无网络时监听网络状态接收器
    public NetWorkStateReceiver netWorkStateReceiver;
    /**
     * Tab guid to open on the next tab rebuild; getMainPageList clears it to "" once a tab matches
     * it.
     */
    public String              selectTabGuid   = "";
    //存储更新对象
    public AppUpdater          updateApp;
    public FirstLoginTipDialog firstLoginTipDialog;
    //标记接口调用完成
    public boolean isLoginIm = false;


    /**
     * The host must already be attached to an activity, because the model is built from that
     * activity's launch intent.
     */
    public MainPresenter(AppCompatActivity activity, HostFragment pageControl, MainView mainView) {
        this.mCommonInfoProvider = ServiceLocator.get(ICommonInfoProvider.class);
        this.activity = activity;
        this.pageControl = pageControl;
        this.mainView = mainView;
        compositeDisposable = new CompositeDisposable();
        mainModel = new AppSessionManager(pageControl, pageControl.getActivity().getIntent());
    }

    /* 加载身份信息 */
    @Override
    public void appHotStart() {
        // Only the failure codes 1010, 1000 and 1003 get handling; any other failure code and any
        // success leave the screen as it is.
        mainModel.loadSessionToken(new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, JsonObject data) {
                // For this code the token and the local public and private files are cleared
                // before the alert, so the data is gone even if the dialog is never confirmed.
                if (statusCode == 1010) {
                    CommonInfo.INSTANCE.clearToken();
                    //删除私有文件
                    ClearDataUtil.getInstance().clearPublicFile();
                    ClearDataUtil.getInstance().clearPrivateFile();
                    pageControl.hideLoading();
                    DialogUtil.showAlert(pageControl.getContext(), pageControl.getContext().getString(R.string.main_equipment_data_del), "", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming ends the whole process rather than restarting it, so the
                            // next launch begins with the cleared state.
                            System.exit(0);
                        }
                    });
                }
                if (statusCode == 1000) {
                    DialogUtil.showAlert(pageControl.getContext(), pageControl.getContext().getString(R.string.main_equipment_lock), "", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Marks the user logged out before the restart, so the restarted app
                            // starts from the logged-out state; code 1003 below is handled the
                            // same way with a different message.
                            ServiceLocator.get(ICommonInfoProvider.class).setLoginState(false);
                            EpointAppManager.getInstance().restartApp();
                        }
                    });
                }
                if (statusCode == 1003) {
                    DialogUtil.showAlert(pageControl.getContext(), pageControl.getContext().getString(R.string.main_equipment_people_prohibit), "", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ServiceLocator.get(ICommonInfoProvider.class).setLoginState(false);
                            EpointAppManager.getInstance().restartApp();
                        }
                    });
                }
            }

            @Override
            public void onResponse(JsonObject data) {

            }
        });
    }

    /* 用户登录校验 */
    public void checkToken() {
        // Second step of the checkUser chain; on success it moves on to the profile fetch, and on
        // failure it frees the isFree guard at once.
        mainModel.refreshToken(AppContext.get(), new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, JsonObject data) {
                isFree = true;
                // A 401 while the host is still attached ends the session through onLogout; any
                // other failure is not treated as a logout.
                if (statusCode == 401 && pageControl != null) {
                    onLogout(errorMsg);
                } else {
                    // Non-401 failures still end the chain normally: after 500 ms event 4098 is
                    // posted, the same event a successful profile fetch ends with.
                    delay(Observable.just(0), 500);
                }
            }

            @Override
            public void onResponse(JsonObject data) {
                getUserInfo();
            }
        });
    }

    @Override
    public void checkUser() {
        // Runs at most one check chain at a time; a call made while isFree is false, or after
        // onDestroy, is ignored.
        if (isFree && pageControl != null) {
            isFree = false;
            // consumeFirstLaunch runs only when the screen came from login, because &&
            // short-circuits; in that case the server checks are skipped and event 4102 is posted
            // after 500 ms.
            if (mainModel.isFromLogin() && mainModel.consumeFirstLaunch()) {
                delay(Observable.just(1), 500);
            } else {
                mainModel.fetchPlatformVersion(null, new ResponseCallback<Object>() {
                    @Override
                    public void onFailure(int statusCode, String errorMsg, JsonObject data) {
                        isFree = true;
                        // A failed platform-version fetch is treated as a lost session and shows
                        // the logout alert with the server's message.
                        onLogout(errorMsg);
                    }

                    @Override
                    public void onResponse(Object data) {
                        // Skips the token check once onDestroy has cleared the host.
                        if (pageControl != null) {
                            checkToken();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void checkModifyInitPwd() {
        String forcemodifypwd = mCommonInfoProvider.getUserInfo().optString("forcemodifypwd");
        String pwdModifyMode = mCommonInfoProvider.getUserInfo().optString("pwdmodifymode");

        // Mode values 1 to 4 choose the tip text and whether it can be dismissed: 1 gives the
        // initial-password text and can be dismissed; 2 gives the initial-password text and
        // cannot; 3 gives the regular text and can; 4 gives the regular text and cannot.
        int pwdModifyModeValue = NumberParser.parseIntOrDefault(pwdModifyMode, 0);
        if (pwdModifyModeValue >= 1 && pwdModifyModeValue <= 4) {
            boolean isInitialMode = (pwdModifyModeValue == 1 || pwdModifyModeValue == 2);
            boolean canEscape = (pwdModifyModeValue == 1 || pwdModifyModeValue == 3);

            if (mainView != null && pageControl != null) {
                String modifyTip = pageControl.getActivity().getString(isInitialMode ? R.string.user_modify_init_pwd
                        : R.string.user_modify_regular_pwd);
                mainView.showModifyPwdTip(modifyTip, canEscape);
            }
        } else if (("1".equals(forcemodifypwd) || "true".equalsIgnoreCase(forcemodifypwd)) && mainModel.isFromLogin()) {
            if (mainView != null) {
                mainView.showModifyPwdTip(pageControl.getActivity().getString(R.string.user_modify_init_pwd), false);
            }
        }
    }

    /**
     * Registers the receiver on the host activity each time it is called, reusing one receiver
     * instance; onDestroy unregisters it.
     */
    public void netRecords() {// MainActivity监听网络状态
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        pageControl.getActivity().registerReceiver(netWorkStateReceiver, filter);
    }

    /**
     * Every branch below ends with delay(0), so after 500 ms event 4098 is posted and the isFree
     * guard is released, whether or not the profile was fetched.
     */
    public void getUserInfo() {
        // 需要切换账户时不再获取用户信息
        if (WplAuthManager.INSTANCE.getShouldChangeAccount()) {
            delay(Observable.just(0), 500);
        } else {
            mainModel.fetchContactInfo(AppContext.get(), new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject object) {
                    String userInfo = object.toString();
                    // Stores the whole response as text; the optString reads elsewhere in this
                    // class (loginid, sequenceid, pwdmodifymode and others) come from this stored
                    // profile.
                    mCommonInfoProvider.setUserInfo(userInfo);
                    UserSession.getInstance().refresh();

                    // Runs after the profile is stored so that the password rule reads the new
                    // pwdmodifymode and forcemodifypwd values.
                    checkModifyInitPwd();
                    getUserInfoFinish();
                    delay(Observable.just(0), 500);
                }

                @Override
                public void onFailure(int statusCode, String errorMsg, JsonObject data) {
                    // A failed fetch still finishes the step, so the messaging login and event
                    // 24577 follow with the previously stored profile.
                    getUserInfoFinish();
                    delay(Observable.just(0), 500);
                }
            });
        }
    }

    /**
     * Messaging login is skipped once the host is cleared; otherwise it runs with the current
     * isAuthChange value and then posts event 24577.
     */
    public void getUserInfoFinish() {
        if (pageControl != null) {
            loginIm(isAuthChange);
            // Reset after being passed on, so that only the fetch started by a permission change
            // logs in with true.
            isAuthChange = false;
            EventBus.getDefault().post(new EventMessage(24577));
        }
    }

    @Override
    public void getAppQuickStart() {
        // The quick-start list is fetched only for a platform version below 831.0; the fetch is
        // given a null callback.
        if (EmpVersion.INSTANCE.getVersion() < 831.0) {
            mainModel.fetchQuickList(null);
        }
    }

    /**
     * Emits the value after l milliseconds and then acts on it. Only 0 and 1 have meaning: 0 posts
     * event 4098, 1 posts event 4102, and both set isFree back to true. Any other value passes
     * through with no effect.
     */
    public void delay(Observable<Integer> observable, long l) {
        // The map runs on the scheduler used by delay (RxJava's computation scheduler by default),
        // because observeOn comes after it; only the empty subscribe is moved to the main thread.
        Disposable disposable = observable.delay(l, TimeUnit.MILLISECONDS)
                .map(o -> {
                    if (o == 0 || o == 1) {
                        if (o == 0) {
                            EventBus.getDefault().post(new EventMessage(4098));
                        } else {
                            EventBus.getDefault().post(new EventMessage(4102));
                        }
                        isFree = true;
                    }
                    return "";
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

        // Creates a new container if onDestroy has already disposed and cleared the old one, so
        // the timer is still tracked.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
            compositeDisposable.add(disposable);
        } else {
            compositeDisposable.add(disposable);
        }
    }

    @Override
    public void checkLoginId() {
        // Skipped entirely in offline mode; a failed request is ignored and leaves the cached
        // flags as they were.
        if (!AppEnvironment.INSTANCE.isOffline()) {
            // The login id is read before the request, so the flags are saved under the id that
            // was current when the call was made.
            String loginId = mCommonInfoProvider.getUserInfo().optString("loginid");

            mainModel.fetchUserDetail(new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    if (data != null) {
                        // A missing field, or any value other than 1, counts as not bound; the
                        // flags are saved as the strings "true" and "false" under keys such as
                        // "<loginid>_isPhone".
                        boolean hasPhone = data.has("cellphonebinding") && data.get("cellphonebinding").getAsInt() == 1;
                        boolean hasFace = data.has("facebinding") && data.get("facebinding").getAsInt() == 1;

                        PrefsStore.INSTANCE.putString(loginId + "_isFace", String.valueOf(hasFace));
                        PrefsStore.INSTANCE.putString(loginId + "_isPhone", String.valueOf(hasPhone));
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorMsg, JsonObject data) {
                    // ignore
                }
            });
        }
    }

    @Override
    public void showTipDialog() {
        String loginId = mCommonInfoProvider.getUserInfo().optString("loginid");
        // A stored "0" means the user chose not to see this tip again for this login id; it is
        // read before the request and checked after it.
        String isShowTip = PrefsStore.INSTANCE.getString(loginId + "_isShowTip");

        // Refreshes the cached binding flags the same way checkLoginId does, then decides whether
        // to show the tip dialog.
        mainModel.fetchUserDetail(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (data != null) {
                    // True only when facebinding is exactly 0, the arcface plugin is enabled and
                    // the "hasface" preference is "1"; a missing facebinding makes it false.
                    boolean noFace = data.has("facebinding") && data.get("facebinding").getAsInt() == 0
                            && mCommonInfoProvider.pluginEnable("arcface")
                            && TextUtils.equals(PrefsStore.INSTANCE.getString("hasface"), "1");
                    boolean hasPhone = data.has("cellphonebinding") && data.get("cellphonebinding").getAsInt() == 1;
                    boolean hasFace = data.has("facebinding") && data.get("facebinding").getAsInt() == 1;

                    PrefsStore.INSTANCE.putString(loginId + "_isFace", String.valueOf(hasFace));
                    PrefsStore.INSTANCE.putString(loginId + "_isPhone", String.valueOf(hasPhone));

                    // && binds tighter than ||, so this returns when noFace and hasPhone are both
                    // true, or when the tip was suppressed. Example: facebinding 0 with the plugin
                    // on and hasface "1", and cellphonebinding 1, returns; with cellphonebinding 0
                    // the dialog is shown with only the phone row.
                    if (noFace && hasPhone || TextUtils.equals(isShowTip, "0")) {
                        return;
                    }
                    // The dialog and its callbacks are built once and then reused; later calls
                    // show the same instance, whose callbacks still hold the data and loginId of
                    // the call that built it.
                    if (firstLoginTipDialog == null) {
                        firstLoginTipDialog = new FirstLoginTipDialog();

                        boolean finalHasPhone = hasPhone;
                        boolean finalNoFace = noFace;
                        firstLoginTipDialog.setOnBind((dialog, view) -> {
                            dialog.getBinding().titleView.setText(pageControl.getContext().getString(R.string.wpl_main_info_add));

                            // Both lists get their entries in the same order, so index x of
                            // explain and index x of icon describe one row: the phone row first,
                            // then the face row.
                            List<Pair<Integer, Integer>> icon = new ArrayList<>();
                            List<Pair<String, String>> explain = new ArrayList<>();
                            if (!finalHasPhone) {
                                explain.add(new Pair<>(pageControl.getContext().getString(R.string.wpl_main_phone_explain), pageControl.getContext().getString(R.string.sms_verification_code)));

                                icon.add(new Pair<>(R.mipmap.img_verify_icon_sms, ContextCompat.getColor(pageControl.getContext(), R.color.item_background_FFF0E4)));
                            }
                            // The face row is added when noFace is false, for example when
                            // facebinding is 1 or the arcface plugin is off.
                            if (!finalNoFace) {
                                explain.add(new Pair<>(pageControl.getContext().getString(R.string.wpl_main_face_explain), pageControl.getContext().getString(R.string.face_verification)));

                                icon.add(new Pair<>(R.mipmap.img_verify_icon_face, ContextCompat.getColor(pageControl.getContext(), R.color.item_background_E1EDFE)));
                            }

                            for (int x = 0; x < explain.size(); x++) {
                                OtherBindWayItemView itemView = new OtherBindWayItemView(pageControl.getContext());
                                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: each row fills the
                                // width and takes its own height, with 20 dp below it.
                                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(-1, -2);
                                layoutParams.bottomMargin = DensityUtil.dp2px(pageControl.getContext(), 20f);

                                Pair<String, String> strIcon = explain.get(x);
                                Pair<Integer, Integer> integerIcon = icon.get(x);
                                itemView.setText(strIcon.second);
                                itemView.setTextExplain(strIcon.first);
                                itemView.setBackgroundColor(integerIcon.second);
                                ImageLoader.ImageLoaderHolder.getInstance().loadImage(pageControl.getContext(), itemView.getIvIcon(), (int) integerIcon.first);

                                dialog.getBinding().container.addView(itemView, layoutParams);
                                // The icon resource id tells checkDevice which row was tapped; the
                                // phone number is taken from the response, or "" if the response
                                // has none.
                                itemView.setOnClickListener(view1 -> {
                                    checkDevice(integerIcon.first,
                                            loginId,
                                            data.has("cellphone") ? data.get("cellphone").getAsString() : "");
                                });
                            }
                        });
                        firstLoginTipDialog.setOnCloseClick((v) -> {
                            // Ticking the box before closing saves "0" under
                            // "<loginid>_isShowTip", which makes later calls return early.
                            if (firstLoginTipDialog.isCbChecked()) {
                                PrefsStore.INSTANCE.putString(loginId + "_isShowTip", "0");
                            }
                            firstLoginTipDialog.dismiss();
                        });
                        firstLoginTipDialog.setOnSecurityClick((v) -> {
                            if (firstLoginTipDialog.isCbChecked()) {
                                PrefsStore.INSTANCE.putString(loginId + "_isShowTip", "0");
                            }

                            firstLoginTipDialog.dismiss();
                            // Same suppression rule as the close button, then the security
                            // settings page is opened.
                            PageRouter.getsInstance().build("/activity/securitysetting").navigation();
                        });
                    }
                    firstLoginTipDialog.show(activity.getSupportFragmentManager(), "first_dialog");
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, JsonObject data) {

            }
        });
    }

    /**
     * integer must be one of the two row icon ids; any other value only posts the event and
     * dismisses the dialog.
     */
    public void checkDevice(int integer, String finalLoginId, String phone) {
        // The phone number event is posted and the dialog dismissed before either branch, so both
        // happen even when the id matches neither icon.
        Constants.postEvent(new BindEvent(phone));
        firstLoginTipDialog.dismiss();
        if (integer == R.mipmap.img_verify_icon_sms) {
            // The edit page is opened with the cached "<loginid>_mobile" value and the key
            // "mobile"; the extra argument 2 is passed to navigation.
            PageRouter.getsInstance().build("/activity/personalinfoedit")
                    .withString("pageTitle", pageControl.getContext().getString(R.string.wpl_main_phone_add_title))
                    .withString("text", PrefsStore.INSTANCE.getString(finalLoginId + "_mobile"))
                    .withString("key", "mobile")
                    .navigation(pageControl.getContext(), 2);
        } else if (integer == R.mipmap.img_verify_icon_face) {
            // Parameters for the face plugin call: the method name, the login id as uuid, the
            // display name, and a fixed version string.
            Map<String, String> params = new HashMap<>(3);
            params.put("method", "registerface");
            params.put("uuid", mCommonInfoProvider.getUserInfo().optString("loginid"));
            params.put("name", mCommonInfoProvider.getUserInfo().optString("displayname"));
            params.put("version", "8.2.0");
            PluginRouter.getInstance().invokeByPath(AppContext.get(), "arcface.provider.operation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    if (data != null) {
                        // Any non-null reply marks face as bound under the current login id; a
                        // null reply changes nothing.
                        PrefsStore.INSTANCE.putString(mCommonInfoProvider.getUserInfo().optString("loginid") + "_isFace", "true");
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorMsg, JsonObject data) {
                    pageControl.showToast(pageControl.getContext().getString(R.string.wpl_main_face_add_error));
                }
            });
        }
    }



    /**
     * Picks the starting tab: the first tab with ismaindefault == 1, or tab 0 if none has it,
     * unless a tab's guid matches selectTabGuid, which takes precedence. Example: with tabs A(0),
     * B(1), C(1) and selectTabGuid set to C's guid, tab 2 is chosen and the guid is cleared, so
     * the next rebuild picks tab 1.
     */
    public List<TabsBean> getMainPageList() {
        List<TabsBean> tabsBeans = getTabsBean();
        int currentItem = 0;
        boolean flag = false;
        int currentIndex1 = -1;
        if (tabsBeans != null) {
            for (int x = 0; x < tabsBeans.size(); x++) {
                TabsBean tabsBean = tabsBeans.get(x);
                //main 加tag 通知栏 判断是否是main页面
                if (TextUtils.equals(selectTabGuid, tabsBean.tabguid)) {
                    currentIndex1 = x;
                    selectTabGuid = "";
                }
                // flag makes only the first default tab count; later tabs with ismaindefault == 1
                // do not move currentItem.
                if (1 == tabsBean.ismaindefault && !flag) {
                    flag = true;
                    currentItem = x;
                }
            }
        }
        // -1 means no tab matched the requested guid, so the default index is used; a null tab
        // list also ends here with tab 0.
        if (currentIndex1 == -1) {
            mainModel.setCurrentTab(currentItem);
        } else {
            mainModel.setCurrentTab(currentIndex1);
        }
        return tabsBeans;
    }

    @Override
    public void checkUpdateApp() {
        // A new updater is made on each call and kept in updateApp so that onDestroy can destroy
        // it; it shows download progress and gives no toast when no update is found.
        updateApp = new AppUpdater(pageControl);
        updateApp.setShowProgress(true);
        updateApp.setShowNoUpdateToast(false);
        updateApp.checkUpdate();
    }

    /**
     * Releases the receiver, the updater and pending timers, and clears the host and view.
     * Callbacks that arrive later check these for null and skip their work.
     */
    @Override
    public void onDestroy() {
        if (netWorkStateReceiver != null && pageControl != null) {// 取消网络状态监听
            pageControl.getActivity().unregisterReceiver(netWorkStateReceiver);
        }
        if (updateApp != null) {
            updateApp.destroy();
            updateApp = null;
        }

        if (mainView != null) {
            mainView = null;
        }

        if (pageControl != null) {
            pageControl = null;
        }

        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    /**
     * Shows the logout alert only once: the login state is set to false before the alert, so a
     * second call finds isLogin false and does nothing.
     */
    public void onLogout(String content) {
        if (mCommonInfoProvider.isLogin() && pageControl != null){
            mCommonInfoProvider.setLoginState(false);
            // An empty server message falls back to the generic expiry text; confirming the alert
            // restarts the app.
            DialogUtil.showAlert(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt), TextUtils.isEmpty(content) ?
                    pageControl.getContext().getString(R.string.login_expire) : content, false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EpointAppManager.getInstance().restartApp();
                }
            });
        }
    }

    /**
     * A screen opened right after login only checks the password rule, because its profile was
     * just loaded; other launches check for updates and fetch the profile first.
     */
    @Override
    public void start() {
        mCommonInfoProvider.setMainActivityAlive(true);
        if (mainModel.isFromLogin()) {
            checkModifyInitPwd();
        } else {
            checkUpdateApp();
            getUserInfo();
        }
        // The presenter's own privacy check runs only when the privacy service says it does not
        // need to show its own prompt.
        if (!ServiceLocator.get(IWplPrivacyServiceProvider.class).needShowPrivacy((AppCompatActivity) pageControl.getActivity())) {
            checkPrivacy();
        }
        if (mCommonInfoProvider.isLogin()) {
            StringChecker.instance.startSync();
        }
        //是否弹出手势密码
        if (GestureChecker.isEnabled()) {
            mainModel.initGesturePassword(null);
        }
        getAppQuickStart();
        PeripheralManager.instance.promptPending(null);
        //判断是否切换语言
        if (pageControl.getActivity().getIntent().getBooleanExtra("languageChange", false)) {
            StartupParamsStore.INSTANCE.saveTabList("");
            mainModel.fetchTabList(new ResponseCallback<Void>() {

                @Override
                public void onResponse(Void data) {
                    setPageList(null);
                    showPageFragment();
                }

                @Override
                public void onFailure(int statusCode, String errorMsg, JsonObject data) {
                    setPageList(null);
                    showPageFragment();
                }
            });
        } else {
            showPageFragment();
        }
        // Registered last, after the tabs are requested.
        netRecords();
    }

    /**
     * Returns null for a missing tab list or an index outside 0..size-1 instead of throwing.
     */
    @Override
    public TabsBean getMainPage(int position) {
        if (mainModel.getTabs() != null && position >= 0 && position < mainModel.getTabs().size()) {
            return (TabsBean) mainModel.getTabs().get(position);
        }
        return null;
    }

    @Override
    public void onReceiveMsg(EventMessage msg) {

        // Event 3270 starts a new profile fetch.
        if (msg.code == 3270) {
            getUserInfo();
        }
        if (mCommonInfoProvider.isMsgAccessControl()) {
            // Events 20481 and 20482 are read only when message access control is on; their
            // "content" must be JSON object text, because a parse error here is not caught.
            if (20481 == msg.code || 20482 == msg.code) {
                Object content = msg.data.get("content");
                if (content != null && !TextUtils.isEmpty(content.toString())) {
                    String contentInfo = content.toString();
                    JsonObject jsonObject = new JsonParser().parse(contentInfo).getAsJsonObject();
                    if (jsonObject != null && jsonObject.has("msgauth")) {
                        String msgauth = jsonObject.get("msgauth").getAsString();
                        // Acts only when the server's msgauth differs from the local state: "0"
                        // while the profile has a sequenceid means access was removed, and "1"
                        // while sequenceid is empty means it was granted. Any other combination is
                        // ignored.
                        if ((TextUtils.equals("0", msgauth) && !TextUtils.isEmpty(mCommonInfoProvider.getUserInfo().optString("sequenceid"))) || (TextUtils.equals("1", msgauth) && TextUtils.isEmpty(mCommonInfoProvider.getUserInfo().optString("sequenceid")))) {
                            String authMsg;
                            BackHomeListener listener = null;
                            // On removal the model logs out first, and confirming the alert runs
                            // BackHomeListener; on a grant the alert has no listener.
                            if (TextUtils.equals("0", msgauth)) {
                                mainModel.logout(AppContext.get());
                                authMsg = pageControl.getContext().getString(R.string.wpl_im_permission_cancle);
                                listener = new BackHomeListener();
                            } else {
                                authMsg = pageControl.getContext().getString(R.string.wpl_im_permission_grant);
                            }
                            // The alert goes over the app's top activity so that it is seen from
                            // any screen, or over the host's activity if there is no top activity.
                            Activity topActivity = EpointAppManager.getInstance().getTopActivity();
                            if (topActivity == null) {
                                topActivity = pageControl.getActivity();
                            }
                            DialogUtil.showAlert(topActivity, pageControl.getContext().getString(R.string.prompt), authMsg, false, listener);
                            // Marks the next messaging login as a permission change and reloads
                            // the profile, so that sequenceid matches the server again.
                            isAuthChange = true;
                            getUserInfo();
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the model's current tab list and selected index to the view; nothing happens after
     * onDestroy has cleared the view.
     */
    @Override
    public void showPageFragment() {
        if (mainView != null) {
            mainView.showTabs(mainModel.getTabs(), mainModel.getCurrentTab());
        }
    }

    /**
     * Compares the server's agreement version with the saved "wpl_privacy_version" and only acts
     * when they differ; a failed request is ignored.
     */
    public void checkPrivacy() {
        AgreementRepository.get().compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (data != null && data.has("agreementVersion")) {
                    // JsonElement.toString() keeps JSON quoting, so a string version is saved and
                    // compared with its quotes; both sides always go through this same form.
                    String agreementVersion = data.get("agreementVersion").toString();
                    String version = PrefsStore.INSTANCE.getString("wpl_privacy_version");
                    if (!TextUtils.isEmpty(agreementVersion) && !TextUtils.equals(agreementVersion, version)) {
                        // A screen opened from login, or a first run with nothing saved, records
                        // the new version without asking the user.
                        if (mainModel.isFromLogin() || TextUtils.isEmpty(version)) {
                            PrefsStore.INSTANCE.putString("wpl_privacy_version", agreementVersion);
                        } else {
                            // 返回true时不在原有流程中弹出弹窗
                            String finalAgreementVersion = agreementVersion;
                            // The privacy service may show its own dialog and return true; its
                            // callback then saves the version when the user accepts.
                            if (!ServiceLocator.get(IWplPrivacyServiceProvider.class).showPrivacyDialog(activity.getSupportFragmentManager(), () -> {
                                PrefsStore.INSTANCE.putString("wpl_privacy_version", finalAgreementVersion);
                                return null;
                            })) {
                                // The bundled page is shown in a dialog that cannot be cancelled,
                                // so the user must either accept or decline.
                                PrivacyDialogFragment dialog = new PrivacyDialogFragment("", "file:///android_asset/service_privacy_update.html");
                                dialog.setOnDismissCallback(result -> {
                                    if (result) {
                                        PrefsStore.INSTANCE.putString("wpl_privacy_version", finalAgreementVersion);
                                    } else {
                                        // Declining the updated agreement ends the process; the
                                        // version stays unsaved, so the prompt comes back on the
                                        // next launch.
                                        System.exit(0);
                                    }
                                    return null;
                                });
                                dialog.setCancelable(false);
                                dialog.showDialog(((AppCompatActivity) pageControl.getActivity()).getSupportFragmentManager());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, JsonObject data) {

            }
        });
    }

    public static Object identity(String s) {
        return s;
    }

    /**
     * Runs when message access is removed. If a messaging screen or a single-select person picker
     * is open, it finishes every activity except MainActivity.
     */
    public static class BackHomeListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            List<Activity> activities = EpointAppManager.getInstance().getActivityList();
            boolean hasImPage = false;
            boolean needBack = false;
            // The walk goes from the newest activity down to index 1, so index 0 is never checked;
            // when more than one picker is open, needBack keeps the value of the lowest one
            // checked.
            for (int x = activities.size() - 1; x > 0; x--) {
                Activity activity = activities.get(x);
                if (activity.getLocalClassName().contains("com.quaralia.app.widget.chooseperson") && activity instanceof ChoosePersonActivity) {
                    needBack = ((ChoosePersonActivity) activity).getChooseConfig().isSingleSelect();
                }
                if (activity.getLocalClassName().contains("com.kook") || activity.getLocalClassName().contains("com.quaralia.ccim.ui")) {
                    hasImPage = true;
                }
            }
            // Before finishing, the held top activity is cleared; activities that are already
            // finishing are skipped.
            if (hasImPage || needBack) {
                TopActivityHolder.clearTopActivity();
                for (Activity activity : activities) {
                    if (activity != null && !activity.isFinishing() && !(activity instanceof MainActivity)) {
                        activity.finish();
                    }
                }
            }
        }
    }

    public MainView getMainView() {
        return mainView;
    }

    @Override
    public MainModel getMainModel() {
        return mainModel;
    }

    @Override
    public void setSelectTabGuid(String guid) {
        selectTabGuid = guid;
    }

    /**
     * A null list rebuilds the tabs from the model through getMainPageList, which also sets the
     * current tab; a list that is given is stored as it is.
     */
    @Override
    public void setPageList(List<TabsBean> pageList) {
        List<TabsBean> list = pageList == null ? getMainPageList() : pageList;
        mainModel.setTabs(list);
    }

    @Override
    public List<TabsBean> getTabsBean() {
        return mainModel.getTabsBean();
    }
    public boolean isFree() {
        return isFree;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public HostFragment getPageControl() {
        return pageControl;
    }

    public AppUpdater getUpdateApp() {
        return updateApp;
    }

    /**
     * Messaging login attempt number finalLoginTime. On success it posts event 3002 and clears
     * isLoginIm; on failure the status code decides whether to retry.
     */
    public void loginIm(Boolean isAuthChange, int finalLoginTime) {
        if (pageControl != null) {
            mainModel.loginWithRetry(AppContext.get(), isAuthChange, finalLoginTime, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    EventBus.getDefault().post(new EventMessage(3002));
                    isLoginIm = false;
                }

                @Override
                public void onFailure(int statusCode, String errorMsg, JsonObject data) {
                    // A failure status from 0 to 3 schedules a retry after 5000 ms × status, with
                    // the next attempt number set to status + 1. Example: status 2 waits 10000 ms
                    // and retries as attempt 3; status 0 retries at once.
                    if (0 <= statusCode && statusCode <= 3) {
                        Disposable disposable = Observable.just(statusCode)
                                .delay(5000 * statusCode, TimeUnit.MILLISECONDS)
                                .map(o -> {
                                    int nextLoginTime = statusCode + 1;
                                    loginIm(isAuthChange, nextLoginTime);
                                    return "";
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(s -> {
                                }, Throwable::printStackTrace);
                        // After onDestroy there is no container, so the retry is disposed straight
                        // away and does not run.
                        if (compositeDisposable != null) {
                            compositeDisposable.add(disposable);
                        } else {
                            disposable.dispose();
                        }
                    } else {
                        // Any other status ends the retries: the flag is cleared so that a later
                        // call can try again, and event 3003 is posted.
                        isLoginIm = false;
                        EventBus.getDefault().post(new EventMessage(3003));
                    }
                }
            });
        }
    }

    // 登录IM，已在登录中时不重复调用
    private void loginIm(Boolean isAuthChange) {
        // isLoginIm stays true across all the timed retries and is cleared only on success or on a
        // status outside 0..3.
        if (isLoginIm) {
            return;
        }
        isLoginIm = true;
        loginIm(isAuthChange, 0);
    }

    public Boolean getAuthChange() {
        return isAuthChange;
    }

    public FirstLoginTipDialog getFirstLoginTipDialog() {
        return firstLoginTipDialog;
    }
}
