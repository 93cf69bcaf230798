// Stand-in for the Meizu Flyme push SDK (com.meizu.flyme.internet:push-internal).
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * Receives the broadcasts of the push service (here only the statuses {@link PushManager} sends)
 * and hands each to the callback of its kind. Declare it with an intent-filter for
 * com.meizu.flyme.push.intent.MESSAGE.
 */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PushManager.ACTION_MESSAGE.equals(intent.getAction())) return;
        String code = intent.getStringExtra(PushManager.EXTRA_CODE);
        String message = intent.getStringExtra(PushManager.EXTRA_MESSAGE);
        String method = intent.getStringExtra(PushManager.EXTRA_METHOD);
        // Only these three methods are dispatched, so onPushStatus, onSubTagsStatus and the
        // notification callbacks are never reached, unlike in the Flyme SDK; the register status
        // always carries a null push id.
        if ("register_status".equals(method)) onRegisterStatus(context, new RegisterStatus(code, message, null));
        else if ("unregister_status".equals(method)) onUnRegisterStatus(context, new UnRegisterStatus(code, message));
        else if ("sub_alias_status".equals(method)) onSubAliasStatus(context, new SubAliasStatus(code, message));
    }

    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
    }

    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
    }

    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
    }

    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }
}
