/*
 * Answers vendor questions by comparing lowercased Build fields with fixed names; every check
 * reads Build again, so nothing is cached.
 */
package unnamed

import android.os.Build
import java.util.Locale

/**
 * Which vendor built the device, from Build.MANUFACTURER and Build.BRAND, to pick the vendor's push
 * service. Honor phones made by Huawei (before the split) report manufacturer HUAWEI and count as
 * Huawei; sub-brands count as their maker (Redmi/POCO: Xiaomi, iQOO: vivo, realme/OnePlus: OPPO).
 */
object RomUtils {
    /**
     * Locale.ROOT keeps the lowercasing independent of the device language. For example,
     * manufacturer "Xiaomi" and brand "Redmi" become "xiaomi" and "redmi", and either one matches.
     */
    private fun made(vararg names: String): Boolean {
        val manufacturer = Build.MANUFACTURER.orEmpty().lowercase(Locale.ROOT)
        val brand = Build.BRAND.orEmpty().lowercase(Locale.ROOT)
        return names.any { it == manufacturer || it == brand }
    }

    /**
     * Only the manufacturer is checked, ignoring case, so brand HONOR with manufacturer HUAWEI is
     * Huawei here.
     */
    @JvmStatic fun isHuawei(): Boolean = Build.MANUFACTURER.equals("huawei", true)
    /**
     * Excluding Huawei first means at most one of the two checks is true for a device.
     */
    @JvmStatic fun isHonor(): Boolean = !isHuawei() && made("honor")
    @JvmStatic fun isXiaomi(): Boolean = made("xiaomi", "redmi", "poco")
    @JvmStatic fun isMeizu(): Boolean = made("meizu")
    @JvmStatic fun isVivo(): Boolean = made("vivo", "iqoo")
    @JvmStatic fun isOppo(): Boolean = made("oppo", "realme", "oneplus")
}
