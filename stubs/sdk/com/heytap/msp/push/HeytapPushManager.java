// Stand-in for the OPPO/HeyTap push SDK (vendor aar, no Maven coordinate): the HeyTap push service is
// not here, so isSupportPush() is false, as the SDK answers on a device without it.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    /** The stand-in's response code for "push is not supported on this device". */
    public static final int NOT_SUPPORTED = -1;

    /**
     * This does nothing here, while the SDK's init sets up its push client.
     */
    public static void init(Context context, boolean needLog) {
    }

    public static boolean isSupportPush() {
        return false;
    }

    /** Callers check isSupportPush() first; a register anyway gets a failed onRegister. */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) callback.onRegister(NOT_SUPPORTED, null);
    }

    public static void unRegister() {
    }
}
