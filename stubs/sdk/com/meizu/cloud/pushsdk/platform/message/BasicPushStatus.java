// Stand-in for the Meizu Flyme push SDK (com.meizu.flyme.internet:push-internal).
package com.meizu.cloud.pushsdk.platform.message;

/** The answer of the push service to a call: a code ("200" is success) and a message. */
public class BasicPushStatus {
    public static final String SUCCESS_CODE = "200";
    private final String code;
    private final String message;

    public BasicPushStatus(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
