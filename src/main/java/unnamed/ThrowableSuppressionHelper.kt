/*
 * Adds a suppressed exception directly when the platform level allows it, and otherwise defers to
 * the superclass.
 */
package unnamed

internal open class ThrowableSuppressionHelper : SuppressedExceptionHelper() {
    override fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressedSafely(cause, exception)
        }
    }

    fun isSdkAtLeast(required: Int): Boolean {
        val sdk = SdkVersion.SDK_INT
        // An unknown level (null) counts as supported, so SDK 18 uses the fallback while an
        // unknown level or SDK 21 uses addSuppressed.
        return sdk == null || sdk >= required
    }

    object SdkVersion {
        @JvmField
        val SDK_INT: Int? = runCatching {
            val versionClass = Class.forName("android.os.Build\$VERSION")
            versionClass.getField("SDK_INT").get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
