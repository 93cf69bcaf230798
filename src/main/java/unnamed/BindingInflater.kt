/*
 * Supplies a callable factory that inflates the screen's binding from its layout inflater.
 */
package unnamed

/** Inflates the view binding of [screen] with its layout inflater. */
class BindingInflater(@JvmField val screen: Screen) : () -> ScreenBinding {
    override fun invoke(): ScreenBinding = ScreenBinding.inflate(screen.layoutInflater)
}
