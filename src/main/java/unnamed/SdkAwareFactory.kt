/*
 * Picks a suppression strategy by Android SDK level, read once through reflection so the class
 * also works off Android. A missing, non-integer or non-positive level counts as unknown, and an
 * unknown level is treated as new enough for ModernSuppressionStrategy.
 */
package unnamed

internal open class SdkAwareFactory : ThrowableSuppressionHelper() {

    object SdkVersion {

        @JvmField
        val sdkInt: Int? = loadSdkInt()

        private fun loadSdkInt(): Int? {
            val sdkInt = try {
                Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null)
            } catch (e: Throwable) {
                null
            }
            val castValue = sdkInt as? Int
            return castValue?.takeIf { it > 0 }
        }
    }

    private fun isSdkAtLeast2(level: Int): Boolean {
        val actualSdkInt = SdkVersion.sdkInt
        // A null level, meaning unknown, passes every check.
        return actualSdkInt == null || actualSdkInt >= level
    }

    override fun createStrategy(): SuppressStrategy {
        // SDK 24 and above, or an unknown SDK level, gets the newer strategy
        return if (isSdkAtLeast2(24)) {
            ModernSuppressionStrategy()
        } else {
            super.createStrategy()
        }
    }

}
