// Stand-in for the Honor Push SDK (com.hihonor.mcs:push).
package com.hihonor.push.sdk;

/** A data message from Honor push. */
public class HonorPushDataMsg {
    private final String data;

    public HonorPushDataMsg(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
