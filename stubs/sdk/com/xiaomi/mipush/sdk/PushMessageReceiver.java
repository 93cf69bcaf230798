// Stand-in for the Xiaomi MiPush SDK (vendor jar, no Maven coordinate).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcasts of the MiPush service (here only the command results
 * {@link MiPushClient} sends) and hands each to its callback. Declare it with an intent-filter
 * for com.xiaomi.mipush.RECEIVE_MESSAGE.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    /**
     * Only command results reach callbacks here; MiPush's receiver also dispatches pass-through,
     * arrived and clicked messages to theirs.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Object extra = intent.getSerializableExtra(MiPushClient.EXTRA_COMMAND_MESSAGE);
        if (!(extra instanceof MiPushCommandMessage)) return;
        MiPushCommandMessage message = (MiPushCommandMessage) extra;
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) onReceiveRegisterResult(context, message);
        onCommandResult(context, message);
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
