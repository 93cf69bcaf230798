/*
 * Gets the current position for JavaScript and returns either the position itself or the distance
 * from it to a given point. execute records the mode in type and the target in poi, then creates a
 * new AMapLocationUtils bound to the shared handler and a new Timer. getLocation starts locating
 * if permissions are held, or requests them first. A five-second timer posts message 123, which
 * fails with a timeout. Message 456 carries the location fields. In both cases the handler stops
 * locating and cancels the timer before it answers.
 */
package com.eldero.android.jssdklib.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.utils.AMapLocationUtils;
import com.eldero.android.utils.Constant;
import com.eldero.android.utilslibrary.ToastUtils;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationPlugin extends BaseCordovaPlugin {

    public AMapLocationUtils getLocationUtil;
    /**
     * Two decimals, so a distance of 12.3456 is sent as 12.35km.
     */
    public DecimalFormat df = new DecimalFormat("######0.00");
    /**
     * type is "0" for a plain location and "1" for a distance. poi holds the target as
     * "latitude,longitude" text.
     */
    public String type, poi; // type == 0定位 type == 1测距
    public Timer mTimer;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 123:
                    getLocationUtil.stopLocation();
                    if (mTimer != null) mTimer.cancel();
                    mCallbackContext.error("定位超时");
                    break;

                // Absent bundle keys default to 0.0 or an empty string.
                case 456:
                    getLocationUtil.stopLocation();
                    if (mTimer != null) mTimer.cancel();
                    // 创建JSONObject，最后通过mCallbackContext返回给js文件
                    Bundle bundle = msg.getData();
                    JSONObject locationResult = new JSONObject();
                    try {
                        locationResult.put("latitude", bundle.getDouble("latitude", 0.0));
                        locationResult.put("longitude", bundle.getDouble("longitude", 0.0));
                        locationResult.put("detailAddress", bundle.getString("addrStr", ""));
                        locationResult.put("cityName", bundle.getString("city", ""));
                        "".equals(bundle.getString("city", ""));
                        locationResult.put("region", bundle.getString("district", ""));
                        PluginResult result = new PluginResult(PluginResult.Status.OK, locationResult);
                        // Mode 0 returns the JSON object. Otherwise only the distance string is
                        // returned.
                        if ("0".equals(type)) {
                            mCallbackContext.sendPluginResult(result);
                        } else {
                            double currentlat = bundle.getDouble("latitude", 0.0);
                            double currentlng = bundle.getDouble("longitude", 0.0);
                            // Latitude must come first, e.g. "30.5,114.3". A missing comma or a
                            // non-numeric part is caught below and reported as a coordinate format
                            // error.
                            String[] arr = poi.split(",");
                            double poilat = Double.parseDouble(arr[0]);
                            double poilng = Double.parseDouble(arr[1]);
                            double distance = getLocationUtil.compusedistance(poilat, poilng, currentlat, currentlng);
                            mCallbackContext.success(df.format(distance) + "km");
                        }
                    } catch (JSONException e) {
                        // Only logged, so no result is sent in this case.
                        e.printStackTrace();
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        mCallbackContext.error("坐标格式错误");
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Each call replaces the helper, timer, type and poi of any earlier request. An unrecognised
     * action still returns true without answering.
     */
    public boolean execute(String action, JSONArray args) throws JSONException {

        if (!Constant.GOT_DEVICE_PLUGIN) {
            ToastUtils.showShort("设备能力组件未被开启");
            return true;
        }

        getLocationUtil = new AMapLocationUtils(handler);
        mTimer = new Timer();
        if ("getLocation".equals(action)) {
            type = "0";
            poi = "";
            getLocation();

        } else if ("getDistance".equals(action)) {
            type = "1";
            // Throws JSONException when no argument is passed, before any locating starts.
            poi = args.getString(0);
            getLocation();
        }
        return true;
    }

    private void getLocation() {
        // Both coarse and fine permission are required. If either is missing, both are requested
        // with code 1, and locating resumes in onRequestPermissionResult.
        if ((cordova.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && cordova.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION))) {
             getLocationUtil.startLocation();
             setTimerTask();
        } else {
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            cordova.requestPermissions(this, 1, permissions);
        }
    }

    private void setTimerTask() {
        // Fires once after 5000 ms. This works because execute creates a fresh Timer before each
        // getLocation, and a cancelled Timer cannot be scheduled.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 123;
                handler.sendMessage(msg);
            }
        }, 5000);
    }


    public void onDestroy() {
        super.onDestroy();
        if (getLocationUtil != null) getLocationUtil.destroyLocation();
        if (mTimer != null) mTimer.cancel();
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. Success starts locating and the timeout exactly
        // as getLocation does.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocationUtil.startLocation();
            setTimerTask();
        } else {
            ToastUtils.showShort("无法获取权限");
            mCallbackContext.error("无法获取权限");
        }
    }

}
