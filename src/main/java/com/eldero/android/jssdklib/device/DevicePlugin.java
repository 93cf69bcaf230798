/*
 * Answers the getSystemInformation action by building one JSON object of device facts and
 * returning it through the Cordova callback. The identifier comes from deviceUUID, which prefers
 * the IMEI and falls back to ANDROID_ID. Model, brand and OS release are read from Build, and the
 * other fields are fixed values. Other actions return false, so Cordova treats them as unhandled.
 */
package com.eldero.android.jssdklib.device;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;

import com.eldero.android.utilslibrary.NetworkUtils;
import com.eldero.android.utilslibrary.PhoneUtils;
import com.eldero.android.utilslibrary.StringUtils;
import com.eldero.android.utilslibrary.UtilsInit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HardwareIds")
public class DevicePlugin extends CordovaPlugin {

    public static String deviceBrand() {
        return Build.BRAND;
    }

    /**
     * Returns the IMEI from PhoneUtils when it is non-empty, otherwise the secure ANDROID_ID read
     * through the application's content resolver.
     */
    private String deviceUUID() {
        String imei = PhoneUtils.getPhoneIMEI();

        if (StringUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(UtilsInit.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }

    private String networkType() {
        return NetworkUtils.getNetworkType();
    }

    public String deviceModel() {
        return Build.MODEL;
    }

    public String systemVersion() {
        return Build.VERSION.RELEASE;
    }

    public String deviceType() {
        return "android";
    }

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) {
        if ("getSystemInformation".equals(action)) {
            getDeviceInfo(callbackContext);
            return true;
        }
        return false;
    }

    // 获取设备信息
    private void getDeviceInfo(CallbackContext callbackContext) {
        // Computed once here for userId. The uuid field below calls deviceUUID again, so both
        // fields go through the same IMEI-then-ANDROID_ID lookup.
        String deviceUUID = deviceUUID();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", deviceUUID);
            jsonObject.put("siteName", "南京市");
            jsonObject.put("distinctId", "");
            jsonObject.put("channelId", "YOUR_CHANNEL_ID");
            jsonObject.put("province", "未知");
            jsonObject.put("siteId", "YOUR_SITE_ID");
            jsonObject.put("uuid", deviceUUID());
            jsonObject.put("networkType", "wifi");
            jsonObject.put("systemVersion", systemVersion());
            jsonObject.put("deviceModel", deviceModel());
            jsonObject.put("deviceBrand", deviceBrand());
            jsonObject.put("deviceType", deviceType());
            jsonObject.put("appName", "未知");
            jsonObject.put("appVersion", "1.0.0");
            callbackContext.success(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
            // If a put fails, the JavaScript caller gets this error string instead of the object.
            callbackContext.error("获取设备信息失败");
        }
    }
}
