/*
 * Constant flag, true when the device runs API level 27 or newer.
 */
package unnamed;

import android.os.Build;

public interface VersionFlags {
    boolean isApi27OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
}
