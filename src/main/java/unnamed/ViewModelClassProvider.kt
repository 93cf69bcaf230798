/*
 * Supplies the MainPortalViewModel class to the fragment's lazyViewModel delegate.
 */
package unnamed

internal object ViewModelClassProvider : () -> Class<MainPortalViewModel> {

    override fun invoke(): Class<MainPortalViewModel> {
        return MainPortalViewModel::class.java
    }
}
