/*
 * Runs the userType 2 ("法人") login flow through a JS SDK web page and re-checks the saved session.
 * toLogin and toUserCenter open JSLoginActivity with a URL and pass its result back to the
 * caller's callback. toLogin first trades the page's token for a ticket over Retrofit before it
 * reports. refreshJSUserStatus reads the stored user info and asks JSUserModel to query it again;
 * if that fails, it logs out and clears the JS SDK cache. One shared instance comes from
 * getInstance, and the class keeps no state of its own.
 */
package com.eldero.android.user;

import android.app.Activity;

import com.eldero.android.jssdklib.login.JSLoginActivity;
import com.eldero.android.utils.Constant;
import com.eldero.android.utils.ElderoJSSDKUtil;
import com.eldero.android.utils.http.callback.RequestCallBack;
import com.eldero.android.utils.httputils.LoginService;
import com.eldero.android.utils.httputils.RetrofitWrapper;
import com.eldero.android.utilslibrary.SPUtils;
import com.eldero.android.utilslibrary.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JSLoginUtils {

    /**
     * Holder idiom: the JVM creates the instance only when getInstance first touches this class,
     * and class initialization makes that happen once, even across threads.
     */
    public static class SingletionInternalClassHolder{
        public static final JSLoginUtils instance = new JSLoginUtils();
    }

    public static JSLoginUtils getInstance(){
        return JSLoginUtils.SingletionInternalClassHolder.instance;
    }

    /**
     * Private, so the object from getInstance is the only one.
     */
    private JSLoginUtils(){}

    /**
     * 刷新法人用户信息
     */
    public void refreshJSUserStatus(RequestCallBack<JSONObject> callBack) {
        // Reads the saved session JSON from the "user_info" store; an empty value means no one is
        // logged in, and the else branch reports that.
        String ntbtUserInfo = SPUtils.init("user_info").getString("userinfo");
        if(!StringUtils.isEmpty(ntbtUserInfo)) {

            try {
                JSONObject userInfo = new JSONObject(ntbtUserInfo);
                // Only userType 2 is queried again; optInt gives 0 when the key is missing, and it
                // also accepts the string "2", which is the form toLogin puts in its result.
                int userType = userInfo.optInt("userType", 0);
                if(userType == 2) {
                    JSUserModel jsUserModel = new JSUserModel();
                    // The whole stored JSON string is sent as the request's params, not just its
                    // token.
                    jsUserModel.requestFrUserInfo(ntbtUserInfo, new RequestCallBack<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            if(callBack != null) {
                                callBack.onSuccess(data);
                            }
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            // Any failure, network or server, is treated as an expired session:
                            // the login state and the cached JS SDK user info are both dropped
                            // before the caller gets a fixed message, and the original code and
                            // msg are discarded.
                            ElderoJSSDKUtil.LoginOut();
                            jsUserModel.clearJSSDKCache();
                            if(callBack != null) {
                                callBack.onFail(-1, "用户信息失效，请重新登录");
                            }
                        }
                    });
                } else {
                    if(callBack != null) {
                        callBack.onFail(-1, "当前非法人登录用户");
                    }
                }
            } catch (JSONException e) {
                // A stored value that is not valid JSON is rethrown unchecked, so in that case the
                // callback is never called.
                throw new RuntimeException(e);
            }
        } else {
            if(callBack != null) {
                callBack.onFail(-1, "用户未登录");
            }
        }
    }

    /**
     * 法人登录
     *
     */
    public void toLogin(Activity currentActivity, FrLoginCallback callback) {
        // JSLoginActivity gets the login URL and the "1" flag; this anonymous callback sees the
        // page's result first and then reports to the caller's callback.
        JSLoginActivity.intentActivityCallBack(currentActivity, Constant.JSZW_FR_LOGIN_URL, "1", new FrLoginCallback() {
            @Override
            public void loginSuccess(JSONObject data) {
                if(data != null) {
                    try {
                        // Every failure below reaches the caller as loginSuccess(null): missing
                        // data, invalid JSON, an empty token, a failed request or a result other
                        // than "true". Callers must therefore treat a null argument as a failed
                        // login. For example, an empty ntbtUserInfo makes new JSONObject("")
                        // throw, which ends in loginSuccess(null).
                        String ntbtUserInfo = data.optString("ntbtUserInfo", "");
                        JSONObject jsObject = new JSONObject(ntbtUserInfo);
                        String token = jsObject.optString("token", "");
                        if (!StringUtils.isEmpty(token)) {
                            // The ticket is fetched asynchronously, so toLogin has already
                            // returned when the caller's callback runs.
                            RetrofitWrapper.intance.cerate(LoginService.class).getTicket(Constant.JSSDK_GET_TICKET, token).enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    String body = response.body();
                                    if (!StringUtils.isEmpty(body)) {
                                        try {
                                            JSONObject userinfo = new JSONObject(body);
                                            String result = userinfo.optString("result", "");
                                            // Only "true" counts; optString also turns a JSON
                                            // boolean true into "true".
                                            if ("true".equals(result)) {
                                                // Marks the result as userType 2, so
                                                // refreshJSUserStatus will accept it if it is later
                                                // saved as the stored user info.
                                                userinfo.put("userType", "2");
                                                if(callback != null) {
                                                    callback.loginSuccess(userinfo);
                                                }
                                            } else {
                                                if(callback != null) {
                                                    callback.loginSuccess(null);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            if(callback != null) {
                                                callback.loginSuccess(null);
                                            }
                                            e.printStackTrace();
                                        }
                                    } else {
                                        if(callback != null) {
                                            callback.loginSuccess(null);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    if(callback != null) {
                                        callback.loginSuccess(null);
                                    }
                                }
                            });
                        } else {
                            if(callback != null) {
                                callback.loginSuccess(null);
                            }
                        }
                    } catch (JSONException e) {
                        if(callback != null) {
                            callback.loginSuccess(null);
                        }
                        e.printStackTrace();
                    }
                } else {
                    if(callback != null) {
                        callback.loginSuccess(null);
                    }
                }
            }

            @Override
            public void loginCancel() {
                if(callback != null) {
                    callback.loginCancel();
                }
            }
        });
    }

    /**
     * 法人个人中心
     *
     */
    public void toUserCenter(Activity currentActivity, FrLoginCallback callback) {
        // Opens the user-centre page with an empty flag. Whatever the page returns is replaced by
        // an empty JSONObject, so the caller learns only whether it closed through loginSuccess or
        // through loginCancel.
        JSLoginActivity.intentActivityCallBack(currentActivity, Constant.JSZW_FR_USERCENTER_URL, "", new FrLoginCallback() {
            @Override
            public void loginSuccess(JSONObject data) {
                if(callback != null) {
                    callback.loginSuccess(new JSONObject());
                }
            }

            @Override
            public void loginCancel() {
                if(callback != null) {
                    callback.loginCancel();
                }
            }
        });
    }

}
