// Stand-in for HMS Scan Kit (com.huawei.hms:scan): the kit's own camera scanning screen is not rebuilt.
// It closes at once with RESULT_CANCELED, which the caller handles like a scan the user left.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.os.Bundle;

public class ScanKitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
