// Stand-in for the Honor Push SDK (com.hihonor.mcs:push): the push service is not rebuilt; no messages or tokens arrive.
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base of the app's Honor message service; the Honor push service would call these. */
public class HonorMessageService extends Service {
    public void onNewToken(String token) {
    }

    public void onMessageReceived(HonorPushDataMsg message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
