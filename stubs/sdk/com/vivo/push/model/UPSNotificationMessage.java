// Stand-in for the vivo push SDK (vendor aar, no Maven coordinate).
package com.vivo.push.model;

/** A clicked notification; the stand-in never delivers one. */
public class UPSNotificationMessage {
    private final String content;

    public UPSNotificationMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
