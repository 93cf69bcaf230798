// Stand-in for the Xiaomi MiPush SDK (vendor jar, no Maven coordinate): the MiPush service is not here.
// Commands answer as the SDK does, through a broadcast to the app's own PushMessageReceiver, with
// the result code ERROR_SERVICE_UNAVAILABLE.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    /** MiPush ErrorCode.ERROR_SERVICE_UNAVAILABLE. */
    public static final long ERROR_SERVICE_UNAVAILABLE = 70000001L;
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND_MESSAGE = "command_message";

    /**
     * appId and appKey are ignored, and the register result carries no arguments, whereas MiPush's
     * carries the new regId.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        report(context, COMMAND_REGISTER);
    }

    /** Nothing was registered, so there is nothing to undo. */
    public static void unregisterPush(Context context) {
    }

    public static void setAlias(Context context, String alias, String category) {
        report(context, COMMAND_SET_ALIAS, alias);
    }

    private static void report(Context context, String command, String... args) {
        if (context == null) return;
        MiPushCommandMessage message = new MiPushCommandMessage(command, new ArrayList<>(Arrays.asList(args)),
                ERROR_SERVICE_UNAVAILABLE, "MiPush is not supported on this device");
        context.sendBroadcast(new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(EXTRA_COMMAND_MESSAGE, message));
    }
}
