/*
 * Connects the mini-program's about and settings menu to the host app. It installs three callbacks
 * into AboutActionRegistry: a provider of extra actions, a filter that decides which actions
 * appear and how they look, and a click handler that carries out each action. It also listens on
 * EventBus for three event types. The filter and the click handler share state through
 * AboutActionBean: the filter picks the add or remove icon for the usual-apps action, and the
 * click handler later branches on that icon. Creating the singleton registers it with the default
 * EventBus, so onReceiveMsg starts receiving events on the first getInstance call; unregister
 * detaches it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.quaralia.app.R;
import com.quaralia.app.view.LoginAccountActivity;
import com.quaralia.app.view.LoginPasswordActivity;
import com.quaralia.app.view.LoginSmsTipActivity;
import com.quaralia.app.view.LoginWaysTipActivity;
import com.quaralia.app.view.SecurityCreateGestureActivity;
import com.quaralia.app.view.SecurityGestureLoginActivity;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ejs.h5applets.bean.FloatBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.workplatform.features.init.WplInitActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.Observable;

public class Epth5ActionHelper {
    /**
     * Filled lazily by getInstance. The constructor is also public, so further instances can
     * exist, and each one registers with EventBus on its own.
     */
    public static Epth5ActionHelper instance;

    public Epth5ActionHelper() {
        // The guard matters because EventBus throws if the same subscriber object is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Synchronized so that two threads racing here cannot both construct and register a helper.
     */
    public synchronized static Epth5ActionHelper getInstance() {
        if (instance == null) {
            instance = new Epth5ActionHelper();
        }
        return instance;
    }

    /**
     * The static instance field keeps pointing at this object afterwards, so getInstance later
     * returns a helper that no longer receives events.
     */
    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void registerSecurityActivities() {
        // Passes the gesture, fingerprint, login and init screens to
        // TopActivityHolder.excludeActivities before the menu callbacks are installed.
        TopActivityHolder.excludeActivities(SecurityCreateGestureActivity.class, SecurityGestureLoginActivity.class, GestureLoginActivity.class, CreateGestureActivity.class,
                FingerLoginActivity.class, LoginAccountActivity.class, LoginSmsTipActivity.class, LoginPasswordActivity.class, LoginWaysTipActivity.class, WplInitActivity.class);

        // Can also be called on its own when only the menu callbacks are needed, without the
        // exclusions.
        registerActionCallbacks();
    }

    public void registerActionCallbacks() {
        // A new empty list is returned for every bean, so this provider adds no extra actions.
        AboutActionRegistry.setActionListProvider(new AboutActionRegistry.ActionListProvider() {
            @Override
            public List<AboutActionBean> getActions(Epth5Bean epth5Bean) {
                return new ArrayList<>();
            }
        });

        // Returning true keeps an action in the menu and false hides it. Any action id not matched
        // below reaches the final return true and is shown unchanged.
        AboutActionRegistry.setActionFilter(new AboutActionRegistry.ActionFilter() {
            @Override
            public boolean filter(Epth5Bean epth5Bean, AboutActionBean actionBean, JsonObject rawlistitem) {
                // The add-to-work, shortcut, setting and opinion actions are always hidden.
                if (actionBean.getId() == R.id.epth5_user_action_addwork) {
                    //屏蔽是否将当前小程序开启
                    return false;
                } else if (actionBean.getId() == R.id.epth5_user_action_addusual) {
                    //判断是否显示添加常用
                    if (epth5Bean.epth5Detail != null && TextUtils.equals(epth5Bean.epth5Detail.getMinih5type(), "base")) {
                        return false;
                    }

                    // If the raw item lacks "added", the title and icon are left as they arrived.
                    // The click handler then matches neither icon and does nothing for this
                    // action.
                    if (rawlistitem.has("added")) {
                        // For example, added "1" shows the remove title with the removecommon
                        // icon; "0" or any other value shows the add variant.
                        if (TextUtils.equals(rawlistitem.get("added").getAsString(), "1")) {
                            actionBean.setTitle(AppContext.getApplication().getBaseContext().getString(R.string.epth5_remove_uasual));
                            actionBean.setIconResid(R.mipmap.all_btn_removecommon);
                        } else {
                            actionBean.setTitle(AppContext.getApplication().getBaseContext().getString(R.string.epth5_add_uasual));
                            actionBean.setIconResid(R.mipmap.all_btn_addcommon);
                        }
                    }

                    return true;
                } else if (actionBean.getId() == R.id.epth5_user_action_addshortcut) {
                    return false;
                } else if (actionBean.getId() == R.id.epth5_setting_action_setting) {
                    return false;
                } else if (actionBean.getId() == R.id.epth5_setting_action_opinion) {
                    return false;
                } else if (actionBean.getId() == R.id.epth5_user_action_share) {
                    // Share is shown only for a logged-in session whose plugin call reports state
                    // "1". Logged-out users never see it.
                    if (UserSession.getInstance().isLogin()) {
                        // A one-element array because the anonymous callback can only capture
                        // effectively final locals but must still write the result.
                        boolean[] bool = {false};
                        CountDownLatch countDownLatch = new CountDownLatch(1);
                        Map<String, String> state = new HashMap<>(1);
                        state.put("method", "getLoginState");

                        // The login-state query goes through the plugin router with method
                        // getLoginState. Its answer arrives in one of the two callbacks below.
                        PluginRouter.getInstance().invokeWithMap(AppContext.getApplication(), UserSession.getInstance().getAppId(), "provider", "serverOperation", state, new ResponseCallback<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject response) {
                                try {
                                    if (response != null) {
                                        bool[0] = response.has("state") && TextUtils.equals(response.get("state").getAsString(), "1");
                                    }
                                } finally {
                                    // Counting down in finally releases the waiting thread even if
                                    // reading "state" throws, for example when the value is not a
                                    // primitive.
                                    countDownLatch.countDown();
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage, JsonObject extra) {
                                // bool[0] is already false from initialisation, so the write after
                                // the count-down changes nothing.
                                countDownLatch.countDown();
                                bool[0] = false;
                            }
                        });
                        try {
                            // The wait has no timeout, so the filter returns only after one of the
                            // two callbacks has run.
                            countDownLatch.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Restores the interrupt flag that await cleared. The method then
                            // returns whatever bool[0] held, normally false.
                            Thread.currentThread().interrupt();
                        }
                        return bool[0];
                    } else {
                        return false;
                    }
                } else if (actionBean.getId() == R.id.epth5_setting_action_float) {
                    // The float action's selected state mirrors the per-app float setting, keyed
                    // by appid and debug flag. The action itself is always shown.
                    actionBean.setSelected(FloatSettings.forApp(epth5Bean.getAppid(), epth5Bean.isDebug()).isEnabled());
                }
                return true;
            }
        });

        // Dispatches on the action id. Ids with no branch do nothing.
        AboutActionRegistry.setActionClickHandler(new AboutActionRegistry.ActionClickHandler() {
            @Override
            public void onClick(final Epth5Fragment epth5Fragment, Epth5Bean epth5Bean, AboutActionBean actionBean) {
                int actionId = actionBean.getId();
                if (actionId == R.id.epth5_user_action_share) {
                    //分享
                    AboutActionRegistry.share(epth5Fragment, epth5Bean);
                } else if (actionId == R.id.epth5_user_action_addusual) {
                    IEpth5DetailBean epth5DetailBean = epth5Bean.epth5Detail;
                    if (epth5DetailBean != null) {
                        // Relies on the icon the filter chose: the add icon triggers the add
                        // request, and the remove icon triggers the remove request.
                        if (actionBean.getIconResid() == R.mipmap.all_btn_addcommon) {
                            final Observable observable = AppApi.getAppDetail(epth5DetailBean.getAppguid());
                            if (observable != null) {
                                // The request runs on the io scheduler. A failure only shows the
                                // server's error message as a toast.
                                observable.compose(SchedulerProvider.io())
                                        .subscribe(new ApiObserver<JsonObject>() {
                                            @Override
                                            public void onFailure(int errorCode, String errorMessage, JsonObject extra) {
                                                ToastUtil.show(errorMessage);
                                            }

                                            @Override
                                            public void onSuccess(JsonObject extra) {
                                                Map<String, Object> data = new HashMap<>(2);
                                                data.put("applicationguid", epth5DetailBean.getAppguid());
                                                data.put("added", "1");
                                                // Broadcasts event 3271 with the app guid and added
                                                // "1", then refreshes the fragment's about data with
                                                // the same flag so the next filter pass shows the
                                                // remove variant.
                                                EventBus.getDefault().post(new EventMessage(3271, data));
                                                if (epth5Fragment != null) {
                                                    epth5Fragment.updateAboutDate("1");
                                                }

                                                ToastUtil.show(AppContext.getApplication().getBaseContext().getString(R.string.epth5_add_uasual_success));
                                            }
                                        });
                            }
                        } else if (actionBean.getIconResid() == R.mipmap.all_btn_removecommon) {
                            final Observable observable = AppApi.getAppInfo(epth5DetailBean.getAppguid());
                            if (observable != null) {
                                observable.compose(SchedulerProvider.io())
                                        .subscribe(new ApiObserver<JsonObject>() {
                                            @Override
                                            public void onFailure(int errorCode, String errorMessage, JsonObject extra) {
                                                ToastUtil.show(errorMessage);
                                            }

                                            @Override
                                            public void onSuccess(JsonObject extra) {
                                                Map<String, Object> data = new HashMap<>(2);
                                                data.put("applicationguid", epth5DetailBean.getAppguid());
                                                data.put("added", "0");
                                                // Same broadcast as the add path but with added "0",
                                                // so listeners and the fragment switch back to the
                                                // add variant.
                                                EventBus.getDefault().post(new EventMessage(3271, data));
                                                if (epth5Fragment != null) {
                                                    epth5Fragment.updateAboutDate("0");
                                                }

                                                ToastUtil.show(AppContext.getApplication().getBaseContext().getString(R.string.epth5_remove_uasual_success));
                                            }
                                        });
                            }
                        }
                    }
                } else if (actionId == R.id.epth5_user_action_intro) {
                    // The fragment context is only checked for null. The link itself opens from
                    // ContextHolder.getCurrent with "tabGuid=" followed by the app guid.
                    if (epth5Fragment.getContext() != null && epth5Bean.epth5Detail != null) {
                        WplRouter.INSTANCE.openLink(ContextHolder.getCurrent(), "tabGuid=" + epth5Bean.epth5Detail.getAppguid(), true);
                    }
                } else if (actionId == R.id.epth5_user_action_addwork) {
                    //是否将当前应用打开
                    ToastUtil.show(actionBean.getShowTitle());
                } else if (actionId == R.id.epth5_user_action_addshortcut) {
                    //桌面快捷方式
                    IEpth5DetailBean epth5DetailBean = epth5Bean.epth5Detail;
                    if (epth5DetailBean instanceof Epth5DetailBean) {
                        AboutActionRegistry.addShortcut(epth5Fragment, (Epth5DetailBean) epth5DetailBean);
                    }
                } else if (actionId == R.id.epth5_setting_action_float) {
                    //悬浮窗口
                    FloatSettings settings = FloatSettings.forApp(epth5Bean.getAppid(), epth5Bean.isDebug());
                    // Acts as a toggle. When enabled, it removes this app's float window and
                    // clears the setting.
                    if (settings.isEnabled()) {
                        //close
                        FloatWindowManager.removeFloatWindow(new FloatBean(epth5Bean));
                        settings.setEnabled(false);
                    } else {
                        // From API 23 the overlay permission must be granted first. This branch
                        // only opens the system permission screen with request code 0 and leaves
                        // the setting off, so the user has to tap again after granting.
                        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(epth5Fragment.getContext())) {
                            ToastUtil.show(AppContext.getApplication().getBaseContext().getString(R.string.epth5_please_grant_float_window));
                            epth5Fragment.startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + AppContext.getApplication().getPackageName())),
                                    0);
                        } else {
                            // When no more float windows can be added, a dialog asks the user to
                            // clear existing ones and nothing is enabled.
                            if (FloatWindowManager.canAddFloatWindow(new FloatBean(epth5Bean))) {
                                FloatWindowManager.addFloatWindow(new FloatBean(epth5Bean));
                                // Both branches call showFloatWindow, so the outcome is the same
                                // whether or not a window is already shown.
                                if (FloatWindowManager.isFloatWindowShown()) {
                                    //悬浮显示已经显示了
                                    FloatWindowManager.showFloatWindow();
                                } else {
                                    //创建悬浮窗口
                                    FloatWindowManager.showFloatWindow();
                                }
                                // After showing the window, the task goes to the background and
                                // the top activity is dismissed. Only then is the setting stored
                                // as enabled.
                                Activity activity = epth5Fragment.getActivity();
                                if (activity != null) {
                                    activity.moveTaskToBack(true);
                                }
                                TopActivityHolder.dismissTopActivity();
                                settings.setEnabled(true);
                            } else {
                                DialogUtil.showDialog(epth5Fragment.getActivity(), AppContext.getApplication().getBaseContext().getString(R.string.epth5_please_clear_float_count), "", null);
                            }
                        }
                    }
                } else if (actionId == R.id.epth5_setting_action_setting) {
                    ToastUtil.show(actionBean.getShowTitle());
                } else if (actionId == R.id.epth5_setting_action_problem || actionId == R.id.epth5_setting_action_opinion) {
                    //意见反馈
                    Context context = epth5Fragment.getContext();
                    if (context != null && epth5Bean.epth5Detail != null) {
                        // Values are inserted as they are. For example, guid "a1" and name "Demo"
                        // give "applicationguid=a1&applicationname=Demo".
                        String params = String.format("applicationguid=%s&applicationname=%s", epth5Bean.epth5Detail.getAppguid(), epth5Bean.epth5Detail.getName());
                        // The feature switch picks between the help center's feedback page and the
                        // standalone feedback app. Both receive the same params.
                        if (FeatureSwitch.INSTANCE.isEnabled()) {
                            WplRouter.INSTANCE.openH5App(ContextHolder.getCurrent(), context.getString(R.string.mini_helpcenter), context.getString(R.string.mini_helpcenter_feedback), params, true);
                        } else {
                            WplRouter.INSTANCE.openApp(ContextHolder.getCurrent(), context.getString(R.string.mini_feedback), params, true);
                        }
                    }
                } else if (actionId == R.id.epth5_setting_action_reenter) {
                    //清除缓存
                    String filePath = AppStorage.getAppDirPath(false) + "/" + epth5Bean.getAppid();
                    // Deletes the app's directory under the app storage path, for example
                    // "<dir>/a1" for appid "a1". It then posts event 9002 carrying that appid.
                    FileUtil.delete(new File(filePath));

                    EventMessage queryEvent = new EventMessage(9002);
                    ArrayMap<String, Object> data = new ArrayMap<>();
                    data.put("appid", epth5Bean.getAppid());
                    queryEvent.data = data;
                    EventBus.getDefault().post(queryEvent);
                } else if (actionId == R.id.epth5_setting_action_check_update) {
                    //检查版本更新
                    if (actionBean.isSelected()) {
                        Epth5Container epth5Container = epth5Fragment.getEpth5Container();
                        if (epth5Container != null) {
                            // Either the container or its update helper may be missing. In both
                            // cases the tap silently does nothing.
                            UpdateHelper updateHelper = epth5Container.getUpdateHelper();
                            if (updateHelper != null) {
                                updateHelper.checkUpdate();
                            }
                        }
                    } else {
                        DialogUtil.showMessage(epth5Fragment.getActivity(), "提示", "当前已经是最新版本");
                    }
                }
            }
        });
    }

    /**
     * MAIN thread mode delivers this handler on the main thread, which the activity and window
     * calls below need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage event) {
        // Event types 257, 8199 and 258 are handled identically. Every other type is ignored.
        if (257 == event.type || 8199 == event.type || 258 == event.type) {
            // Activities are finished and the top activity dismissed only when the common info
            // provider reports a task id above zero.
            if (ServiceLocator.get(ICommonInfoProvider.class).getTaskId() > 0) {
                TopActivityHolder.finishAllActivities();
                TopActivityHolder.dismissTopActivity();
            }

            // Float windows are cleared for all three event types, whatever the task id.
            FloatWindowManager.clear();
        }
    }
}
