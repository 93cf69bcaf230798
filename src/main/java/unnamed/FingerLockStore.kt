/*
 * Wraps FingerprintManagerCompat for device checks and keeps a per-user unlock flag in PrefsStore,
 * keyed by the logged-in user's loginid.
 */
package unnamed

import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import com.quaralia.platform.service.providers.ICommonInfoProvider

/** The device's fingerprint reader, and whether the logged-in user unlocks the app with it. */
object FingerLockStore {
    /**
     * For example, loginid "u1" gives "u1_finger_enabled", so each user has their own flag.
     */
    private fun key() = ServiceLocator.get(ICommonInfoProvider::class.java).getUserInfo().optString("loginid") + "_finger_enabled"

    private fun manager() = FingerprintManagerCompat.from(AppContext.get())

    @JvmStatic fun isSupported(): Boolean = manager().isHardwareDetected

    /**
     * Hardware is checked first, so enrolment is queried only on capable devices.
     */
    @JvmStatic fun hasEnrolledFingerprints(): Boolean = isSupported() && manager().hasEnrolledFingerprints()

    /**
     * Anything other than "1", including an unset key, counts as off.
     */
    @JvmStatic fun isEnabled(): Boolean = PrefsStore.getString(key()) == "1"

    @JvmStatic fun enable() = PrefsStore.putString(key(), "1")

    @JvmStatic fun disable() = PrefsStore.putString(key(), "0")
}
