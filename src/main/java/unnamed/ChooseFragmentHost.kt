/*
 * Lets a chooser page hand a ChooseFragment to whoever owns the page container.
 */
package unnamed

/** Where the chooser's pages live. */
interface ChooseFragmentHost {
    fun interface Listener {
        /** Adds [fragment] (hidden until shown) to the page's container. */
        fun attachFragment(fragment: ChooseFragment)
    }
}
