// Stand-in for HMS Scan Kit (com.huawei.hms:scan).
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

/** Receives the codes a RemoteView finds. */
public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
