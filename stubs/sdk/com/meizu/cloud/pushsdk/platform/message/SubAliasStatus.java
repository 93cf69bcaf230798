// Stand-in for the Meizu Flyme push SDK (com.meizu.flyme.internet:push-internal).
package com.meizu.cloud.pushsdk.platform.message;

/** Result of PushManager.subScribeAlias. */
public class SubAliasStatus extends BasicPushStatus {
    public SubAliasStatus(String code, String message) {
        super(code, message);
    }
}
