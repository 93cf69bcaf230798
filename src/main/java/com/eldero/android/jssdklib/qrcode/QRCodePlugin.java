/*
 * Runs a camera QR scan for a Cordova page when the device component flag is on. getQRCode checks
 * or requests the camera permission, intentQRCode opens CaptureActivity, and onActivityResult
 * sends the scanned text back as the success reply.
 */
package com.eldero.android.jssdklib.qrcode;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.utils.Constant;
import com.eldero.android.utilslibrary.ToastUtils;
import com.eldero.android.widget.qrcode.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class QRCodePlugin extends BaseCordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args) throws JSONException {

        if (!Constant.GOT_DEVICE_PLUGIN) {
            ToastUtils.showShort("设备能力组件未被开启");
            return true;
        }

        if ("getQRCode".equals(action)) {
            getQRCode();
            return true;
        }

        return false;
    }


    private void getQRCode() {
        // Runtime permission checks start at Android 6.0; older versions grant the camera at
        // install, so the scanner opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cordova.hasPermission(permission.CAMERA)) {
                intentQRCode();
            } else {
                cordova.requestPermission(this, 1, permission.CAMERA);
            }
        } else {
            intentQRCode();
        }
    }


    private void intentQRCode() {
        cordova.startActivityForResult(this, new Intent(cordova.getActivity(), CaptureActivity.class), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only resultCode is checked. A cancelled scan sends no reply; otherwise the text comes
        // from the SCAN_RESULT extra.
        if (resultCode == Activity.RESULT_OK) {
            mCallbackContext.success(intent.getStringExtra("SCAN_RESULT"));
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Request code 1 matches requestPermission above; a denial only shows a toast and the page
        // gets no reply.
        if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            intentQRCode();
        } else {
            ToastUtils.showShort("无法获取权限");
        }
    }
}
