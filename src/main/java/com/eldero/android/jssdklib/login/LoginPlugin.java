/*
 * Exposes login state to page scripts through four bridge actions, all driven by the "userinfo"
 * entry of the "user_info" preferences. All four are blocked when Constant.GOT_USER_PLUGIN is off.
 * loginApp starts a login activity named in the manifest meta-data and resumes in
 * onActivityResult. getUserInfo and getTicket first ask the user for consent once per uuid, and
 * getTicket then exchanges the stored token for a ticket over Retrofit. The latest CallbackContext
 * is kept in mCallbackContext because dialog buttons and the activity result answer it later, so a
 * newer call replaces the target of a pending reply.
 */
package com.eldero.android.jssdklib.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.eldero.android.utils.Constant;
import com.eldero.android.utils.ElderoJSSDKUtil;
import com.eldero.android.utils.httputils.LoginService;
import com.eldero.android.utils.httputils.RetrofitWrapper;
import com.eldero.android.utilslibrary.SPUtils;
import com.eldero.android.utilslibrary.ToastUtils;
import com.eldero.android.widget.dialog.JmDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPlugin extends CordovaPlugin {

    public CallbackContext mCallbackContext;
    /**
     * 通过execute与js进行交互
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        mCallbackContext = callbackContext;
        // Returns true without using the callback, so the script's handlers are never called; only
        // a toast is shown.
        if (!Constant.GOT_USER_PLUGIN) {
            ToastUtils.showShort("用户相关组件未被开启");
            return true;
        }
        if ("loginApp".equals(action)) {
            loginMyApp(callbackContext);
        } else if ("logout".equals(action)) {
            logoutMyApp(callbackContext);
        } else if ("getUserInfo".equals(action)) {
            getUserInfo(callbackContext);
        } else if ("getTicket".equals(action)) {
            getUserTicket(callbackContext);
        } else {
            // Unknown actions return false, which Cordova reports to the script as an invalid
            // action.
            return false;
        }

        return true;
    }


    private void loginMyApp(CallbackContext callbackContext) {
        SPUtils spUtils = SPUtils.init("user_info");
        String myUserInfo = spUtils.getString("userinfo", "");
        // Any non-empty stored text counts as logged in; its content is not checked.
        if (!TextUtils.isEmpty(myUserInfo)) {
            callbackContext.success("已登录");
        } else {
            Intent intent = new Intent();
            String loginclassname = "";
            try {
                Bundle metaData = cordova.getActivity().getPackageManager()
                        .getApplicationInfo(cordova.getActivity().getPackageName(), PackageManager.GET_META_DATA)
                        .metaData;
                if (metaData != null) {
                    loginclassname = metaData.getString("HANWEBJSSDK_LOGINCLASSMAME");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Both a null and an empty class name mean no login screen is configured. In that case
            // the script is told "未登录" instead of being left waiting.
            if (!"".equals(loginclassname)&&loginclassname!=null){
                intent.setComponent(new ComponentName(cordova.getActivity().getPackageName(),loginclassname));
                // Request code 1122 is matched in onActivityResult, and passing this plugin routes
                // the result back to it.
                cordova.startActivityForResult(this, intent, 1122);
            }else{
                callbackContext.success("未登录");
            }
        }
    }


    private void logoutMyApp(CallbackContext callbackContext) {
        SPUtils spUtils = SPUtils.init("user_info");
        String myUserInfo = spUtils.getString("userinfo", "");
        if (TextUtils.isEmpty(myUserInfo)) {
            callbackContext.success("暂无用户登录信息");
        } else {
            ElderoJSSDKUtil.LoginOut();
            callbackContext.success("注销成功");
        }
    }

    private void getUserInfo(CallbackContext callbackContext) {
        SPUtils spUtils = SPUtils.init("user_info");
        String myUserInfo = spUtils.getString("userinfo", "");
        if (TextUtils.isEmpty(myUserInfo)) {
            callbackContext.success("未登录");
        } else {
            getAppAuthorization("getUserInfo", myUserInfo);
        }
    }

    private void getUserTicket(CallbackContext callbackContext) {
        SPUtils spUtils = SPUtils.init("user_info");
        String myUserInfo = spUtils.getString("userinfo", "");
        if (TextUtils.isEmpty(myUserInfo)) {
            callbackContext.success("未登录");
        } else {
            getAppAuthorization("getTicket", myUserInfo);
        }
    }

    private void getAppAuthorization(String action, String myUserInfo) {
        SPUtils spAuthorizationUtils = SPUtils.init();
        String uuid = spAuthorizationUtils.getString("uuid", "");
        // 此APP是否已进行用户信息授权
        if (!spAuthorizationUtils.getBoolean(uuid + "authUser", false)) {
            // Shows the consent dialog. Refusing finishes the hosting activity without answering
            // the callback. Accepting stores the flag under the uuid read at that moment and
            // continues. For example, uuid "abc" uses the key "abcauthUser".
            new JmDialog.Builder(cordova.getActivity())
                    .setTitle("授权提示")
                    .setMessage("应用需要获取您的账号信息")
                    .setNegativeButton("拒绝授权", (dialog, which, data) -> {
                        // 拒绝授权直接关闭页面
                        cordova.getActivity().finish();
                    }).setPositiveButton("确定授权", (dialog, data1, data2) -> {
                SPUtils.init().putBoolean(SPUtils.init().getString("uuid", "") + "authUser", true);
                handleNext(myUserInfo, action);
            }).create().show();
        } else {
            // 若已进行授权
            handleNext(myUserInfo, action);

        }

    }

    /**
     * Replies through mCallbackContext rather than a passed context, so a bridge call made while
     * the dialog was open receives this answer.
     */
    private void handleNext(String myUserInfo, String action) {
        if (action.equals("getUserInfo")) {
            // Returns the stored JSON text as it is, including any token field.
            mCallbackContext.success(myUserInfo);
        } else if (action.equals("getTicket")) {
            getTicket(mCallbackContext);
        }
    }

    public void getTicket(CallbackContext callbackContext) {
        SPUtils spUtils = SPUtils.init("user_info");
        String myUserInfo = spUtils.getString("userinfo", "");
        String token = "";
        // Nothing is sent when no user info is stored. Text that is not JSON leaves token empty,
        // and the request still goes out with it.
        if (myUserInfo != null && !"".equals(myUserInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(myUserInfo);
                token = jsonObject.optString("token", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The request runs asynchronously, so the reply arrives after execute has already
            // returned true.
            RetrofitWrapper.intance.cerate(LoginService.class).getTicket(
                    Constant.JSSDK_GET_TICKET, token

            ).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Retrofit also calls onResponse for HTTP error statuses; body() is then null
                    // and is passed to success as it is.
                    String content = response.body();
                    callbackContext.success(content);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    ToastUtils.showShort("请求票据接口失败");
                    callbackContext.error("请求票据接口失败");
                }
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled login gives another result code and leaves the callback unanswered. After a
        // successful login the reply is the ticket, reached through the consent check, not the
        // user info.
        if (requestCode == 1122 && resultCode == Activity.RESULT_OK) {
            SPUtils spUtils = SPUtils.init("user_info");
            String myUserInfo = spUtils.getString("userinfo", "");
            if (TextUtils.isEmpty(myUserInfo)) {
                mCallbackContext.success("未登录");
            } else {
                getUserTicket(mCallbackContext);
            }
        }

    }

    /**
     * Turns each top-level value into its string form. For example, {"a":1,"b":{"c":2}} gives a →
     * "1" and b → "{"c":2}". Malformed input gives an empty map.
     */
    private Map<String, String> jsonObject2Map(String json) {
        Map<String, String> data = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next();
                    String value = String.valueOf(jsonObject.get(key));
                    data.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
