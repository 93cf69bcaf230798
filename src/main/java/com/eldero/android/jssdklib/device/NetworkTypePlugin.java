/*
 * Returns the NetworkUtils network type string to JavaScript for the getNetworkType action. If the
 * device-capability flag is off, a toast is shown and no answer is sent.
 */
package com.eldero.android.jssdklib.device;

import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.utils.Constant;
import com.eldero.android.utilslibrary.NetworkUtils;
import com.eldero.android.utilslibrary.ToastUtils;

import org.json.JSONArray;

public class NetworkTypePlugin extends BaseCordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args) {

        if (!Constant.GOT_DEVICE_PLUGIN) {
            ToastUtils.showShort("设备能力组件未被开启");
            return true;
        }
        if ("getNetworkType".equals(action)) {
            getNetworkType();
            return true;
        }
        return false;
    }

    private void getNetworkType() {
        String network = NetworkUtils.getNetworkType();
        // "unknown" and "none" are still returned to the caller; the toast is an extra warning.
        if ("unknown".equals(network) || "none".equals(network)) {
            ToastUtils.showShort("当前无网络连接！");
        }
        mCallbackContext.success(network);
    }

}
