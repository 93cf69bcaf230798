// Stand-in for the Meizu Flyme push SDK (com.meizu.flyme.internet:push-internal): the Flyme push service
// is not here. Each call answers as the SDK does, through a broadcast to the app's own
// MzPushMessageReceiver, with a status that says push is not supported.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {
    /** The stand-in's status code for "push is not supported on this device" (success is "200"). */
    public static final String NOT_SUPPORTED_CODE = "-1";
    static final String ACTION_MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";
    static final String EXTRA_METHOD = "method";
    static final String EXTRA_CODE = "code";
    static final String EXTRA_MESSAGE = "message";

    /**
     * The ids and keys are ignored in this stub; the Flyme SDK sends them to its push service to
     * register.
     */
    public static void register(Context context, String appId, String appKey) {
        report(context, "register_status");
    }

    public static void unRegister(Context context, String appId, String appKey) {
        report(context, "unregister_status");
    }

    public static void subScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
        report(context, "sub_alias_status");
    }

    private static void report(Context context, String method) {
        if (context == null) return;
        context.sendBroadcast(new Intent(ACTION_MESSAGE).setPackage(context.getPackageName())
                .putExtra(EXTRA_METHOD, method)
                .putExtra(EXTRA_CODE, NOT_SUPPORTED_CODE)
                .putExtra(EXTRA_MESSAGE, "Flyme push is not supported on this device"));
    }
}
