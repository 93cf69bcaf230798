/*
 * The page shows whatever formatted size string it receives.
 */
package unnamed

/** The "other settings" page. */
interface OtherSettingView {
    fun showCacheSize(size: String?)
}
