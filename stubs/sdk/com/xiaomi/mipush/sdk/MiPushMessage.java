// Stand-in for the Xiaomi MiPush SDK (vendor jar, no Maven coordinate).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/** A pushed message; the stand-in never delivers one. */
public class MiPushMessage implements Serializable {
    private final String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
