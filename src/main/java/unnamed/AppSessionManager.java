/*
 * Implements the main screen's model by turning each request into either a network call through
 * AppApi or NetworkApi, or a plugin call through PluginRouter, and reporting the outcome to a
 * ResponseCallback. Network results pass through SchedulerProvider and an ApiObserver. Several
 * results are cached rather than returned: the tab list goes to StartupParamsStore, the quick list
 * and platform version to PrefsStore, and the gesture flag to GesturePasswordStore. getTabsBean
 * reads back the tab list that fetchTabList stores. In-memory state is the tabs, the selected tab,
 * the first-launch flag and the login plugin chosen in the constructor.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.Observable;

@Deprecated
public class AppSessionManager implements MainModel {
    /**
     * Upper bound applied by getTabsBean; it is public and static, so changing it affects every
     * instance and every later parse.
     */
    public static int maxTabCount = 5;
    /**
     * Set and read only through setTabs and getTabs; it stays null until setTabs is called and
     * getTabsBean does not fill it.
     */
    public List<TabsBean> tabs = null;
    /**
     * Cleared by the first consumeFirstLaunch call, so only that call returns true for this
     * instance.
     */
    public boolean firstLaunch = true;
    public int currentTab = 0;
    /**
     * Created lazily by loadSessionToken and reused by later calls.
     */
    public SerialExecutor fetchTask;
    public ICommonInfoProvider commonInfoProvider = ServiceLocator.get(ICommonInfoProvider.class);
    public boolean fromLogin = false;
    /**
     * Stays empty unless the sso plugin is enabled at construction; refreshToken treats empty as
     * having no plugin.
     */
    public String loginPlugin = "";

    public AppSessionManager(HostFragment host, Intent params) {
        if (params != null && params.hasExtra("fromlogin")) {
            // Accepts the flag either as int 1 or as string "1"; when it is a string, getIntExtra
            // yields the default 0 and the string comparison decides, and any other value leaves
            // fromLogin false.
            fromLogin = params.getIntExtra("fromlogin", 0) == 1 || TextUtils.equals(params.getStringExtra("fromlogin"), "1");
        }

        // 获取可用的登录方式插件
        if (commonInfoProvider.pluginEnable("sso")) {
            loginPlugin = "sso";
        }
    }

    @Override
    public void fetchTabList(final ResponseCallback<Void> callback) {
        AppApi.getUserPortals()
                .compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onError(int code, String msg, JsonObject data) {
                        if (callback != null) {

                            // A failed fetch still reports success when an earlier tab list is
                            // cached, so the caller can go on with that list; it fails only when
                            // nothing is cached, and then without message or data.
                            if (!StartupParamsStore.INSTANCE.hasTabList()) {
                                callback.onFailure(code, null, null);
                            } else {
                                callback.onResponse(null);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        // The list is stored as raw JSON text; a response without tablist keeps
                        // the old cache but still reports success.
                        if (data != null && data.has("tablist")) {
                            StartupParamsStore.INSTANCE.saveTabList(data.get("tablist").toString());
                        }

                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }
                });
    }

    @Override
    public void fetchContactInfo(Context context, final ResponseCallback<JsonObject> callback) {
        if (commonInfoProvider.pluginEnable("contact")) {
            Map<String, String> param = new HashMap<>();
            param.put("method", "getuserinfo");
            param.put("photourl_optimize", "1");
            PluginRouter.getInstance().invokeByPath(context, "contact.provider.serverOperation", param, callback);
        } else {
            // With the contact plugin disabled, the caller gets success with null data rather than
            // a failure.
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    @Override
    public void loadSessionToken(final ResponseCallback<JsonObject> callback) {
        if (fetchTask == null) {
            fetchTask = new SerialExecutor();
        }
        // The loader is handed to the executor and this method returns at once; the result reaches
        // the callback later through ConfigLoader's observer.
        fetchTask.execute(new ConfigLoader(this, callback), null);
    }

    @Override
    public void initGesturePassword(final ResponseCallback<Void> callback) {
        commonInfoProvider.setBusinessRestUrl(PrefsStore.INSTANCE.getString("business-rest-url"));
        Observable observable = NetworkApi.get();
        if (observable != null) {
            observable.compose(SchedulerProvider.switchSchedulers(false)).subscribe(new ApiObserver<JsonObject>() {
                @Override
                public void onError(int code, String msg, JsonObject data) {
                    if (callback != null) {
                        callback.onFailure(code, msg, data);
                    }
                }

                @Override
                public void onSuccess(JsonObject data) {
                    // A success with no data is routed to onError with code -1, so the caller sees
                    // a failure.
                    if (data == null) {
                        onError(-1, AppContext.get().getBaseContext().getString(R.string.status_data_error), data);
                    } else {
                        // The boolean flag is saved as the string "1" or "0".
                        GesturePasswordStore.save(data.get("enablegesturepassword").getAsBoolean() ? "1" : "0");
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }
                }
            });
        } else {
            // Without an observable no request is made and the callback fails with code 0, an
            // empty message and an empty object.
            if (callback != null) {
                callback.onFailure(0, "", new JsonObject());
            }
        }
    }

    @Override
    public void fetchQuickList(final ResponseCallback<List<QuickBean>> callback) {
        AppApi.getPortalList().compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onError(int code, String msg, JsonObject data) {
                if (callback != null) {
                    callback.onFailure(code, msg, data);
                }
            }

            @Override
            public void onSuccess(JsonObject data) {

                if (data == null) {
                    onError(-1, AppContext.get().getBaseContext().getString(R.string.data_error), data);
                } else if (data.has("quicklist")) {
                    JsonArray quickListJs = data.get("quicklist").getAsJsonArray();
                    // The cache key joins the user's loginid with the quickstart_ suffix, so each
                    // user keeps a separate list; for example loginid abc gives the key
                    // abcquickstart_.
                    String oldQuickListJs = PrefsStore.INSTANCE.getString(commonInfoProvider.getUserInfo().optString("loginid") + "quickstart_");
                    // Only a changed list is written and announced with event 16642, so an
                    // identical response posts nothing; on success the callback is not called, and
                    // listeners learn of changes only through that event.
                    if (!TextUtils.equals(oldQuickListJs, quickListJs.toString())) {
                        PrefsStore.INSTANCE.putString(commonInfoProvider.getUserInfo().optString("loginid") + "quickstart_", quickListJs.toString());
                        EventBus.getDefault().post(new EventMessage(16642));
                    }
                }
            }
        });
    }

    @Override
    public int getCurrentTab() {
        return currentTab;
    }

    @Override
    public void refreshToken(Context context, final ResponseCallback callback) {
        // Without a login plugin there is nothing to refresh, so the callback gets success with
        // null data.
        if (TextUtils.isEmpty(loginPlugin)) {
            if (callback != null) {
                callback.onResponse(null);
            }
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("method", "refreshToken");
            PluginRouter.getInstance().invokeWithMap(context, loginPlugin, "provider", "serverOperation", params, callback);
        }
    }

    @Override
    public void logout(Context context) {
        // Logout is sent without a callback, so its outcome is not reported; with no plugin name
        // nothing is sent.
        if (UserSession.getInstance().getPluginName() != null) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "logout");
            PluginRouter.getInstance().invokeWithMap(context, UserSession.getInstance().getPluginName(), "provider", "serverOperation", params, null);
        }
    }

    @Override
    public void loginWithRetry(final Context context, final Boolean retry, final int retryCount, final ResponseCallback<JsonObject> callback) {
        if (!TextUtils.isEmpty(UserSession.getInstance().getPluginName())) {
            Map<String, String> params = new HashMap<>(2);
            params.put("method", "login");
            // On a retry the current user's loginid is sent along with the login request.
            if (retry) {
                params.put("loginid", commonInfoProvider.getUserInfo().optString("loginid"));
            }
            PluginRouter.getInstance().invokeWithMap(context, UserSession.getInstance().getPluginName(), "provider", "serverOperation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    if (callback != null) {
                        callback.onResponse(data);
                    }
                }

                @Override
                public void onFailure(int code, String errMsg, JsonObject data) {
                    if (callback != null) {
                        // A failure reports retryCount in the code position instead of the
                        // plugin's error code.
                        callback.onFailure(retryCount, errMsg, data);
                    }
                }
            });
        } else {
            // An empty plugin name gives a failure with code 0 and no message or data.
            if (callback != null) {
                callback.onFailure(0, null, null);
            }
        }
    }

    @Override
    public void loginWithPlugin(final Context context, final Boolean retry, final ResponseCallback callback) {
        // Unlike loginWithRetry, an empty plugin name returns without calling the callback.
        if (!TextUtils.isEmpty(UserSession.getInstance().getPluginName())) {
            Map<String, String> params = new HashMap<>(2);
            params.put("method", "login");
            if (retry) {
                params.put("loginid", commonInfoProvider.getUserInfo().optString("loginid"));
            }
            PluginRouter.getInstance().invokeWithMap(context, UserSession.getInstance().getPluginName(), "provider", "serverOperation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    if (callback != null) {
                        callback.onResponse(data);
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg, JsonObject data) {
                    // A failed first attempt is retried once with the current loginid, and that
                    // second attempt reports success or failure straight to the caller's callback.
                    Map<String, String> params = new HashMap<>(2);
                    params.put("method", "login");
                    params.put("loginid", commonInfoProvider.getUserInfo().optString("loginid"));
                    PluginRouter.getInstance().invokeWithMap(context, UserSession.getInstance().getPluginName(), "provider", "serverOperation", params, callback);
                }
            });
        }
    }

    @Override
    public List<TabsBean> getTabsBean() {
        String tablist = StartupParamsStore.INSTANCE.getTabList();
        if (TextUtils.isEmpty(tablist)) {
            return null;
        }
        // Returns null when nothing is cached; otherwise Gson maps each array element to a
        // TabsBean.
        JsonParser parser = new JsonParser();
        JsonElement el = parser.parse(tablist);
        List<TabsBean> tabsList = new Gson().fromJson(el, new TypeToken<List<TabsBean>>() {
        }.getType());
        if (tabsList != null) {
            // 兼容之前配置了多于5个tab的情况，直接砍掉后面的tab项
            while (tabsList.size() > maxTabCount) {
                // With 7 stored tabs this removes the entries at index 6 and then 5, keeping the
                // first 5 in order.
                tabsList.remove(tabsList.size() - 1);
            }
        }
        return tabsList;
    }

    @Override
    public void fetchPlatformVersion(Context context, final ResponseCallback callback) {
        AppApi.getPlatformVersion(commonInfoProvider.getUserInfo().optString("displayname"))
                .compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onError(int code, String msg, JsonObject data) {
                        if (callback != null) {
                            // Errors go to onResponse rather than onFailure, including the -1
                            // raised below for malformed data, so the caller continues with that
                            // data, which can be null.
                            callback.onResponse(data);
                        }
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        // Both code and desc must be JSON primitives; a missing value or a nested
                        // object counts as malformed.
                        if (data == null || !(data.get("code") instanceof JsonPrimitive)
                                || !(data.get("desc") instanceof JsonPrimitive)) {
                            onError(-1, AppContext.get().getBaseContext().getString(R.string.data_error), data);
                            return;
                        }
                        if (callback != null) {
                            int code = data.get("code").getAsInt();
                            String desc = data.get("desc").getAsString();
                            // The version defaults to "0" when it is absent or not a primitive; it
                            // is saved only when a callback was given, because the saving sits
                            // inside that check.
                            String version = "0";
                            if (data.has("version")
                                    && data.get("version") instanceof JsonPrimitive) {
                                version = data.get("version").getAsString();
                            }
                            commonInfoProvider.setPlatformVersion(version);
                            PrefsStore.INSTANCE.putString("key_PlatformVersion", version);
                            // Codes 1001, 1002 and 1003 go to onFailure with the server's desc;
                            // every other code counts as success.
                            if (code == 1001 || code == 1002 || code == 1003) {
                                callback.onFailure(code, desc, data);
                            } else {
                                callback.onResponse(data);
                            }
                        }
                    }
                });
    }

    @Override
    public void fetchUserDetail(final ResponseCallback<JsonObject> callback) {
        // Runs the app version check for the current loginid and passes any non-null response on
        // unchanged.
        AppApi.checkAppVersion(commonInfoProvider.getUserInfo().optString("loginid"))
                .compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onError(int code, String msg, JsonObject data) {
                        if (callback != null) {
                            callback.onFailure(code, msg, data);
                        }
                    }

                    @Override
                    public void onSuccess(JsonObject data) {

                        if (data == null) {
                            onError(-1, AppContext.get().getBaseContext().getString(R.string.data_error), data);
                        } else {
                            if (callback != null) {
                                callback.onResponse(data);
                            }
                        }
                    }
                });
    }

    @Override
    public List<TabsBean> getTabs() {
        return tabs;
    }

    @Override
    public boolean consumeFirstLaunch() {
        if (firstLaunch) {
            firstLaunch = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean isFromLogin() {
        return fromLogin;
    }

    @Override
    public void setTabs(List<TabsBean> tabs) {
        this.tabs = tabs;
    }

    @Override
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }
}
