/*
 * Returns the phone IMEI to JavaScript for the getUUID action. From Android 6.0 on,
 * READ_PHONE_STATE is checked first and requested with code 1 if missing.
 * onRequestPermissionResult then answers with the IMEI, or with the fixed string defaultIMEI when
 * the permission is refused.
 */
package com.eldero.android.jssdklib.device;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.utils.Constant;
import com.eldero.android.utilslibrary.PhoneUtils;
import com.eldero.android.utilslibrary.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class UUIDPlugin extends BaseCordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args) {

        if (!Constant.GOT_DEVICE_PLUGIN) {
            ToastUtils.showShort("设备能力组件未被开启");
            return true;
        }

        if ("getUUID".equals(action)) {
            getPhoneIMEI();
            return true;
        }
        return false;
    }

    private void getPhoneIMEI() {
        // Below API 23, permissions are granted at install time, so the IMEI is read directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cordova.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                mCallbackContext.success(PhoneUtils.getPhoneIMEI());
            } else {
                cordova.requestPermission(this, 1, Manifest.permission.READ_PHONE_STATE);
            }
        } else {
            mCallbackContext.success(PhoneUtils.getPhoneIMEI());
        }
    }


    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mCallbackContext.success(PhoneUtils.getPhoneIMEI());
        } else {
            // A refusal still reports success, so JavaScript receives a string value rather than
            // an error.
            mCallbackContext.success("defaultIMEI");
        }
    }

}
