// Stand-in for the Meizu Flyme push SDK (com.meizu.flyme.internet:push-internal).
package com.meizu.cloud.pushsdk.handler;

/** A notification message; the stand-in never delivers one. */
public class MzPushMessage {
    private final String content;

    public MzPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
