// Stand-in for the HMS Push Kit SDK (com.huawei.hms:push): the push service is not rebuilt; no messages or tokens arrive.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base of the app's HMS message service; HMS Core would call these on a Huawei device. */
public class HmsMessageService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
