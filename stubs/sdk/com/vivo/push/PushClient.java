// Stand-in for the vivo push SDK (vendor aar, no Maven coordinate): the vivo push service is not here,
// so turning push on or off answers 101, the SDK's code for "not supported on this system".
package com.vivo.push;

import android.content.Context;

public class PushClient {
    /** vivo push state: the system does not support push. */
    public static final int STATE_NOT_SUPPORTED = 101;
    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Does nothing here, whereas the vivo SDK sets up its push client in initialize.
     */
    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) listener.onStateChanged(STATE_NOT_SUPPORTED);
    }

    public void turnOffPush(IPushActionListener listener) {
        if (listener != null) listener.onStateChanged(STATE_NOT_SUPPORTED);
    }

    /** No registration id is ever issued here. */
    public String getRegId() {
        return null;
    }
}
