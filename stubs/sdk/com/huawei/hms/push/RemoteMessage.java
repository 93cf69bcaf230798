// Stand-in for the HMS Push Kit SDK (com.huawei.hms:push).
package com.huawei.hms.push;

import android.os.Bundle;

/** A data message: its payload is the "data" string of the bundle it is built from. */
public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public String getData() {
        return bundle.getString("data");
    }
}
