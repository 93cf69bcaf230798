// Stand-in for the Meizu Flyme push SDK (com.meizu.flyme.internet:push-internal).
package com.meizu.cloud.pushsdk.platform.message;

/** Result of tag subscriptions. */
public class SubTagsStatus extends BasicPushStatus {
    public SubTagsStatus(String code, String message) {
        super(code, message);
    }
}
