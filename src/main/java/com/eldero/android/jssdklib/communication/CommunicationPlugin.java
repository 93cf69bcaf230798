/*
 * Gates a communication plugin on the device-capability flag and shows a toast when a permission
 * is denied. When the flag is on, execute handles no action and returns false.
 */
package com.eldero.android.jssdklib.communication;

import android.content.pm.PackageManager;

import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.utils.Constant;
import com.eldero.android.utilslibrary.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class CommunicationPlugin extends BaseCordovaPlugin {

    public String phonenum = "";

    public boolean execute(String action, JSONArray args) throws JSONException {

        if (!Constant.GOT_DEVICE_PLUGIN) {
            ToastUtils.showShort("设备能力组件未被开启");
            return true;
        }

        return false;
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // One denied entry is enough to show the toast once and stop scanning. An empty result
        // array shows nothing.
        for (int r : grantResults) {
            if (r == PackageManager.PERMISSION_DENIED) {
                ToastUtils.showShort("无法获取权限");
                return;
            }
        }
    }

}
