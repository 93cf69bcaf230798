/*
 * Holds one static string, null from class load, read through a static getter.
 */
package unnamed;

import android.os.Handler;

public class StateHolder {
    public static String pendingValue;

    static {
        new Handler();
        pendingValue = null;
    }

    public static String getPendingValue() {
        return pendingValue;
    }
}
