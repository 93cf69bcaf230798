// Stand-in for the CloudWalk face-liveness SDK (as wrapped by the JS-SDK). The vendor's on-device
// liveness check is not rebuilt: startLiveNew runs the face check web page (CloudWalkActivity)
// and reports the result that page broadcasts ("action.broadcast.face.auth").
package com.eldero.android.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.eldero.android.cloudwalk.CloudWalkActivity;
import com.eldero.android.cloudwalk.CloudWalkApi;

public class CloudWalk {
    /** Result of a liveness check: message, success, the token checked, photo (Base64, "" here) and result code. */
    public interface LiveCallback {
        void onResult(String message, boolean success, String token, String photo, String code);
    }

    private static final CloudWalk INSTANCE = new CloudWalk();

    public static CloudWalk getInstance() {
        return INSTANCE;
    }

    /** Asks the face service for a certify token for the person (channel 0). */
    public void getUserCode(String name, String certNo, String mobile, String paperType, CloudWalkApi.CloudWalkUserCodeCallback callback) {
        new CloudWalkApi().getUserCode(name, certNo, mobile, paperType, 0, callback);
    }

    /** Runs a liveness check for the token; [from] names the caller's action. */
    public void startLiveNew(Activity activity, String appId, final String token, String tokenType, String from, final LiveCallback callback) {
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity.getApplicationContext());
        manager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                manager.unregisterReceiver(this);
                boolean ok = intent.getBooleanExtra("result", false);
                String message = intent.getStringExtra("message");
                if (callback != null) {
                    callback.onResult(message == null ? (ok ? "认证成功" : "认证失败") : message, ok, token, "", ok ? "000000" : "000001");
                }
            }
        }, new IntentFilter("action.broadcast.face.auth"));
        CloudWalkActivity.intentActivity(activity, token, tokenType, appId);
    }
}
