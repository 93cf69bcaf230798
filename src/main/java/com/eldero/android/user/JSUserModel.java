/*
 * Queries the user behind a stored session again and clears the JS SDK's cached user info.
 * requestFrUserInfo posts the session JSON as a form and checks the return code. It then decrypts
 * the payload with CryptoUtils and adds the session's token before reporting through
 * RequestCallBack. JSLoginUtils calls both methods.
 */
package com.eldero.android.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldero.android.utils.Constant;
import com.eldero.android.utils.CryptoUtils;
import com.eldero.android.utils.http.callback.RequestCallBack;
import com.eldero.android.utils.request.NewHttpUtils;
import com.eldero.android.utilslibrary.UtilsInit;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JSUserModel {

    public void clearJSSDKCache() {
        // Removes only the "ntbtUserInfo" key from the "jssdk_sp" preferences; apply writes to
        // disk in the background, but the removal is seen in memory at once.
        SharedPreferences preferences = UtilsInit.getApp().getSharedPreferences("jssdk_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove("ntbtUserInfo").apply();
    }

    public void requestFrUserInfo(String ntbtUserInfo, RequestCallBack<JSONObject> callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", "YOUR_APP_ID");
        map.put("servicename", "findCorUserByToken");
        map.put("params", ntbtUserInfo);
        NewHttpUtils.jpaasPost(Constant.JSZW_URL, "jis", "findCorUserByToken", "", false).upForms(map).execute(new RequestCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String retCode = jsonObject.optString("retcode", "");
                    // Only retcode "000000" counts as success. Any other code, and any decrypt or
                    // JSON error below, becomes onFail(-1, "请求失败").
                    if ("000000".equals(retCode)) {
                        String msg = CryptoUtils.decrypt("YOUR_DECRYPT_KEY", jsonObject.optString("data", ""));
                        JSONObject userInfo = new JSONObject(msg);
                        JSONObject params = new JSONObject(ntbtUserInfo);
                        // The token from the input session is copied into the decrypted result, or
                        // an empty string if the session has none.
                        userInfo.put("token", params.optString("token", ""));
                        if (callBack != null) {
                            callBack.onSuccess(userInfo);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFail(-1, "请求失败");
                        }
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onFail(-1, "请求失败");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (callBack != null) {
                    // Transport failures are passed on with their own code and message.
                    callBack.onFail(code, msg);
                }
            }
        });
    }

}
