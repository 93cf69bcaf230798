// Stand-in for the Meizu Flyme push SDK (com.meizu.flyme.internet:push-internal).
package com.meizu.cloud.pushsdk.platform.message;

/** Result of PushManager.register; the push id is the device's token when it succeeds. */
public class RegisterStatus extends BasicPushStatus {
    private final String pushId;

    public RegisterStatus(String code, String message, String pushId) {
        super(code, message);
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
