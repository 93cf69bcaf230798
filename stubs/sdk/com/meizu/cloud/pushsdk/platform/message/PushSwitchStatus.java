// Stand-in for the Meizu Flyme push SDK (com.meizu.flyme.internet:push-internal).
package com.meizu.cloud.pushsdk.platform.message;

/** Result of the push switch. */
public class PushSwitchStatus extends BasicPushStatus {
    public PushSwitchStatus(String code, String message) {
        super(code, message);
    }
}
