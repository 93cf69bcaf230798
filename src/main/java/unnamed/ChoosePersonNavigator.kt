/*
 * The calls a chooser page makes to its host: switching pages, refreshing the bottom bar, reading
 * the options and confirming the choice.
 */
package unnamed

/** Navigation of the person chooser, as its pages use it. */
interface ChoosePersonNavigator {
    fun navigateTo(type: ChooseFragmentType)
    fun getBottomActionBar(): BottomActionBar?
    fun refreshBottomBar()
    fun getChooseConfig(): ChooseConfig
    fun confirmSelection()
}
