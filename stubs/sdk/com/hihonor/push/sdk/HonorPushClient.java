// Stand-in for the Honor Push SDK (com.hihonor.mcs:push): the Honor push service is not here, so every
// token call reports "not supported" through its callback, as the SDK does on a device without it.
package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HonorPushClient {
    /** The stand-in's code for "push is not supported on this device". */
    public static final int ERROR_NOT_SUPPORT = 8001004;
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    /**
     * This is empty here, while the SDK's init sets up its push client.
     */
    public void init(Context context, boolean isAutoInitEnabled) {
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        notSupported(callback);
    }

    public void deletePushToken(HonorPushCallback<Void> callback) {
        notSupported(callback);
    }

    private void notSupported(HonorPushCallback<?> callback) {
        if (callback != null) main.post(() -> callback.onFailure(ERROR_NOT_SUPPORT, "Honor push is not supported on this device"));
    }
}
