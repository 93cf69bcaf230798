// Stand-in for HMS Scan Kit (com.huawei.hms:scan): the resource ids of the kit that the app uses.
package com.huawei.hms.scankit;

public final class R {
    public static final class color {
        /** The kit's transparent color: the platform's. */
        public static final int transparent = android.R.color.transparent;
    }
}
