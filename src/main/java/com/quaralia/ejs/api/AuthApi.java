/*
 * Serves the "auth" bridge namespace for web pages: callMethod dispatches to handlers that read
 * login state and user data from an ICommonInfoProvider fetched from ServiceLocator, or hand the
 * work to plugins through PluginRouter paths. Token and auth-code requests are asynchronous, and
 * each handler answers the JavaScript Callback from the plugin's or the Observable's success or
 * failure callback. getAuthCode builds a plaintext bound to the login and has the sm plugin
 * encrypt it, optionally with a public key that getConfiguredSMKey decrypts from stored
 * compatibility parameters. The logout handlers end the session through EpointAppManager and clear
 * the provider's login flag.
 */
package com.quaralia.ejs.api;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.platform.service.providers.ISecurityProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.ApiObserver;
import unnamed.AuthCodeService;
import unnamed.Host;
import unnamed.PrefsStore;
import unnamed.DialogUtil;
import unnamed.ResponseCallback;
import unnamed.SchedulerProvider;
import unnamed.ServiceLocator;

public class AuthApi implements IBridgeImpl {
    public static String RegisterName = "auth";

    /**
     * Resolved once when the API object is built, then shared by every handler below.
     */
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.get(ICommonInfoProvider.class);

    /**
     * Returns the public and private key pair from the stored "isv_compatibility_params" value. It
     * returns null when nothing is stored or when decryption or JSON parsing throws, and a missing
     * field yields an empty string rather than null.
     */
    public static Pair<String, String> getConfiguredSMKey() {
        String compatibilityParams = PrefsStore.INSTANCE.getString("isv_compatibility_params");
        if (!TextUtils.isEmpty(compatibilityParams)) {
            try {
                int[] data = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                StringBuilder sb = new StringBuilder();
                // A 16-character key string is assembled from the data array, one char per entry.
                for(int i = 0; i < data.length; i++) {
                    sb.append((char)(data[i] + 94));
                }
                String key = sb.toString();
                // The decrypted text must be a JSON object; its "public" and "private" fields
                // become the pair's first and second.
                String json = ServiceLocator.get(ISecurityProvider.class).decrypt(compatibilityParams, new SecurityParam(1, new String[]{key, "IV_PLACEHOLDER_0"}));
                JSONObject object = new JSONObject(json);
                String publicKey = object.optString("public");
                String privateKey = object.optString("private");
                return new Pair<>(publicKey, privateKey);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void callMethod(String method, Host host, EJSWebView view, JSONObject param, Callback callback) {
        // Unlisted method names are ignored and their callback is never answered.
        switch (method) {
            case "getToken":
                getToken(host, view, param, callback);
                break;
            case "refreshToken":
                refreshToken(host, view, param, callback);
                break;
            case "getUserInfo":
                getUserInfo(host, view, param, callback);
                break;
            case "getAuthCode":
                getAuthCode(host, view, param, callback);
                break;
            case "getUserAuthCode":
                getUserAuthCode(host, view, param, callback);
                break;
            case "logoutUserWithAlert":
                logoutUserWithAlert(host, view, param, callback);
                break;
            case "logout":
                logout(host, view, param, callback);
                break;
        }
    }

    public void getAuthCode(Host host, EJSWebView view, JSONObject params, Callback callback) {
        // A caller who is not logged in fails at once. Otherwise the plaintext joins the login id,
        // the current time and a random UUID, so each call yields different text.
        if (commonInfoProvider.isLogin()) {
            JSONObject userInfo = commonInfoProvider.getUserInfo();
            String loginId = userInfo.optString("loginid");
            String timestamp = System.currentTimeMillis() + "";
            String uuid = UUID.randomUUID().toString();
            // For loginid "u1" the plaintext reads "u1&<millis>&<uuid>".
            String text = loginId + "&" + timestamp + "&" + uuid;

            Map<String, String> p = new HashMap<>();
            p.put("method", "encryptSM2");
            p.put("plaintext", text);
            Pair<String, String> pair = getConfiguredSMKey();
            // With no stored key, or with an empty public key, the request carries only method and
            // plaintext.
            if (pair != null && !TextUtils.isEmpty(pair.first)) {
                p.put("pubk", pair.first);
            }

            PluginRouter.getInstance().invokeByPath(view.getContext(), "sm.provider.operation", p, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    // The encrypted text arrives in the response's "result" field and is returned
                    // to the page as authCode.
                    String authCode = data.get("result").getAsString();
                    Map<String, Object> result = new HashMap<>();
                    result.put("authCode", authCode);
                    callback.applySuccess(result);
                }

                @Override
                public void onFailure(int code, String message, JsonObject data) {
                    callback.applyFail(message);
                }
            });
        }else{
            callback.applyFail("未登录");
        }
    }

    public void getToken(Host host, EJSWebView view, JSONObject param, Callback callback) {
        Map<String, String> params = new HashMap<>(1);
        params.put("method", "getLatestToken");
        // Asks the sso plugin's local operation for the latest token and returns only its
        // access_token field.
        PluginRouter.getInstance().invokeByPath(AppContext.get(), "sso.provider.localOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // A null response, or one missing "access_token", is routed through onFailure, so
                // the page gets a fail with either an empty message or the exception's message.
                if (data != null) {
                    try {
                        Map<String, Object> result = new HashMap<>();
                        result.put("access_token", data.get("access_token").getAsString());
                        callback.applySuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(-1, e.getMessage(), data);
                    }
                } else {
                    onFailure(-1, "", null);
                }
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                callback.applyFail(message);
            }
        });
    }

    public void getUserAuthCode(Host host, EJSWebView view, JSONObject params, Callback callback) {
        if(commonInfoProvider.isLogin()){
            String appKey = params.optString("appkey");
            // AuthCodeService may return null, which is reported as a failure instead of
            // subscribing.
            Observable<BaseData<Map<String, Object>>> request = AuthCodeService.requestUserAuthCode(appKey);
            if (request != null) {
                // Results are observed on the scheduler from SchedulerProvider; the ApiObserver
                // hands the page either the data map on success or the message on error.
                request.observeOn(SchedulerProvider.getScheduler()).subscribe(new ApiObserver<Map<String, Object>>() {
                    @Override
                    public void onError(int code, String message, JsonObject data) {
                        callback.applyFail(message);
                    }

                    @Override
                    public void onSuccess(Map<String, Object> data) {
                        callback.applySuccess(data);
                    }
                });
            } else {
                callback.applyFail("获取失败");
            }
        } else {
            callback.applyFail("未登录");
        }
    }

    public void getUserInfo(Host host, EJSWebView view, JSONObject param, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        JSONObject userInfo = commonInfoProvider.getUserInfo();

        JSONObject result = new JSONObject();
        // Only the fifteen listed keys are copied and every other user-info field is left out; the
        // result goes to the page as a JSON string under "userInfo", not as a nested object.
        for (Iterator<String> it = userInfo.keys(); it.hasNext(); ) {
            String key = it.next();
            switch (key) {
                case "displayname":
                case "ouguid":
                case "baseouname":
                case "baseouguid":
                case "ccworksequenceid":
                case "loginid":
                case "forcemodifypwd":
                case "oaversion":
                case "userguid":
                case "previewurl":
                case "complexpassword":
                case "usersignpicture":
                case "photourl":
                case "ouname":
                case "sequenceid":
                    try {
                        result.put(key, userInfo.opt(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        map.put("userInfo", result.toString());
        callback.applySuccess(map);
    }

    public void logout(Host host, EJSWebView view, JSONObject param, Callback callback) {
        // Success is reported even when nobody was logged in, in which case nothing else happens.
        if (commonInfoProvider.isLogin()) {
            EpointAppManager.getInstance().logout();
            commonInfoProvider.setLogin(false);
        }
        callback.applySuccess("success");
    }

    public void logoutUserWithAlert(Host host, EJSWebView view, JSONObject params, Callback callback) {
        String title = params.optString("title");
        String message = params.optString("message");
        Activity activity = host.getPage().getActivity();

        if (commonInfoProvider.isLogin()) {
            // Logout runs only from the dialog's confirm action. Success below is reported at
            // once, before and regardless of the user's answer, and also when nobody is logged in.
            DialogUtil.showConfirmDialog(activity, title, message, false, (dialog, which) -> {
                EpointAppManager.getInstance().logout();
                commonInfoProvider.setLogin(false);
            });
        }
        callback.applySuccess("success");
    }

    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> temp = new ArrayList<>();
        temp.add("getToken");
        temp.add("refreshToken");
        temp.add("getUserInfo");
        temp.add("getAuthCode");
        temp.add("getUserAuthCode");
        temp.add("logoutUserWithAlert");
        temp.add("logout");
        return temp;
    }

    public void refreshToken(Host host, EJSWebView view, JSONObject params, Callback callback) {
        // Both flags default to "1" and are passed to the sso plugin as "isautologout" and
        // "isforce".
        String isAutoLogout = params.optString("isAutoLogout", "1");
        String isForce = params.optString("isForce", "1");

        // If the sso plugin is not enabled, the call fails immediately.
        if (commonInfoProvider.pluginEnable("sso")) {
            Map<String, String> p = new HashMap<>();
            p.put("method", "refreshToken");
            p.put("isautologout", isAutoLogout);
            p.put("isforce", isForce);

            PluginRouter.getInstance().invokeByPath(AppContext.get(), "sso.provider.serverOperation", p, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    Map<String, Object> result = new HashMap<>();
                    // The returned token is not taken from the plugin response; it is read from
                    // the provider's stored token after the plugin reports success.
                    result.put("access_token", commonInfoProvider.getToken().optString("access_token"));
                    callback.applySuccess(result);
                }

                @Override
                public void onFailure(int code, String message, JsonObject data) {
                    callback.applyFail(message);
                }
            });
        } else {
            callback.applyFail("sso组件未启用");
        }
    }
}
