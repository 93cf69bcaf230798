// Stand-in for the Meizu Flyme push SDK (com.meizu.flyme.internet:push-internal).
package com.meizu.cloud.pushsdk.platform.message;

/** Result of PushManager.unRegister. */
public class UnRegisterStatus extends BasicPushStatus {
    public UnRegisterStatus(String code, String message) {
        super(code, message);
    }
}
